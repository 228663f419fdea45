/*
 * Lets a logged-in user post a text comment on a topic and reports the outcome to the caller
 * through result codes. onCreate reads the topic extras from the details screen, initView binds
 * the input and confirm button and asks for the soft keyboard, and initData shows the topic's
 * title and subtitle. A confirm tap with non-empty input calls submitComment, which posts the
 * comment with topic, author and sender fields. Success sets result 11 and finishes, and the back
 * button sets 10.
 */
package com.brasanix.mitao.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.SharedPrefs;

public class TopicJoinActivity extends JGActivityBase implements View.OnClickListener {
    /**
     * Used only to ask for the soft keyboard on the input field.
     */
    private InputMethodManager inputMethodManager8;
    private TextView           titleText;
    private TextView           contentText;
    private TextView           confirmButton;
    private RelativeLayout     inputLayout;
    private EditText           inputEdit;
    private int themeId = 0;
    private String content = "";
    private String title = "";
    private String referenceUserId = "";
    private String themeName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_answerquestion);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 10 tells TopicDetailsActivity that nothing was posted, so it does not
                // reload.
                setResult(10);
                finish();
            }
        }, 1);
        showTitle("参与话题");
        try {
            themeId = getIntent().getIntExtra("themeId", 0);
            content = getIntent().getStringExtra("content");
            title = getIntent().getStringExtra("title");
            referenceUserId = getIntent().getStringExtra("referenceUserId");
            themeName = getIntent().getStringExtra("themeName");

        } catch (Exception e) {

        }
        initView();

        initData();
    }

    @Override
    protected void initView() {
        inputMethodManager8 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleText = (TextView) findViewById(R.id.tv_g_answerquestion_title);
        contentText = (TextView) findViewById(R.id.tv_g_answerquestion_content);
        inputLayout = (RelativeLayout) findViewById(R.id.layout_g_answerquestion_input);
        inputEdit = (EditText) findViewById(R.id.et_input_message);
        inputEdit.setHint("有话要说哦");
        confirmButton = (TextView) findViewById(R.id.confrim_btn);
        confirmButton.setOnClickListener(this);

        new ProgressHelper().bind(inputEdit,confirmButton);

        // Flag 0 requests the keyboard with no extra options.
        inputMethodManager8.showSoftInput(inputEdit, 0);

        LoadingDialog.create(true).apply();
    }

    @Override
    protected void initData() {
        titleText.setText( title);
        contentText.setText(content);
    }

    /**
     * Posts the comment text together with the topic ids and the author's stored profile fields;
     * comment is final because the callbacks use it to restore the input.
     */
    public void submitComment(final String comment) {
        // The input is cleared before the request is sent, which also keeps a second tap from
        // sending it again; a post that fails or can't start puts the text back.
        inputEdit.getText().clear();
        ApiRequest<ReturnTrueData> httpRequest = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", TopicJoinActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                ToastUtil.show(TopicJoinActivity.this,"评论成功");
                // Result 11 makes TopicDetailsActivity reload its page so the new comment appears.
                setResult(11);
                finish();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                inputEdit.setText(comment);
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                inputEdit.setText(comment);
            }

            @Override
            protected void onCancelled() {
                // A cancelled request puts the text back without calling super.
                inputEdit.setText(comment);
            }
        };
        httpRequest.addParam("content", comment);
        httpRequest.addParam("referenceUserId", this.referenceUserId);
        httpRequest.addParam("themeId", themeId);
        // The topic id is sent twice, as themeId and as referenceId.
        httpRequest.addParam("referenceId", themeId);
        httpRequest.addParam("type", 0);
        httpRequest.addParam("media", "");
        // Author id, nickname and head image come from shared prefs under these keys.
        httpRequest.addParam("authorId", SharedPrefs.getString2(TopicJoinActivity.this,"userID"));
        httpRequest.addParam("themeType", "topic");
        httpRequest.addParam("senderName", SharedPrefs.getString2(TopicJoinActivity.this, "user_nickname"));
        httpRequest.addParam("senderHeadImgUrl", SharedPrefs.getString2(TopicJoinActivity.this, "user_headimage"));
        httpRequest.addParam("themeName", themeName);
        httpRequest.execute();
    }

    @Override
    public void onClick(View v) {
        // Empty input is ignored, so no request is made until something is typed.
        if (!inputEdit.getText().toString().isEmpty()) {
            submitComment(inputEdit.getText().toString());
        }

    }
}
