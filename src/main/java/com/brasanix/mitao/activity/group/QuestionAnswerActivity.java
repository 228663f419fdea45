/*
 * Lets the user post an answer to a question and reports the outcome to the calling screen through
 * a result code. onCreate reads the question's id, title, text, author id and theme name from
 * intent extras. initView binds the views, and initData then fills them and raises the soft
 * keyboard. Tapping send posts the typed text to the comment endpoint. On success the activity
 * finishes with result 11, and the back button finishes with 10; QuestionDetailsActivity reloads
 * its page only for 11.
 */
package com.brasanix.mitao.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.SharedPrefs;

/**
 * 回答问题页面
 */
public class QuestionAnswerActivity extends JGActivityBase implements View.OnClickListener {


    /**
     * Falls back to 0 when the extra is missing, and is sent as both themeId and referenceId when
     * the answer is posted.
     */
    private int themeId = 0;
    private String content = "";
    private String title = "";
    private String referenceUserId = "";
    private String themeName = "";


    private TextView titleView;
    private TextView contentView;

    private RelativeLayout inputLayout;
    private EditText inputEditText;
    private TextView sendButton;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_answerquestion);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Result 10 means the user left without posting, and the detail screen only logs
                // it.
                setResult(10);
                finish();
            }
        }, 1);
        showTitle("回答问题");
        Log.i("info","回答问题param=================="+getIntent().getStringExtra("param"));
        try {
            // These extras must be read before initView and initData run, because initData shows
            // title and content and submitComment sends the rest.
            themeId = getIntent().getIntExtra("themeId", 0);
            content = getIntent().getStringExtra("content");
            title = getIntent().getStringExtra("title");
            referenceUserId = getIntent().getStringExtra("referenceUserId");
            themeName = getIntent().getStringExtra("themeName");

        } catch (Exception e) {

        }


        // Order matters: initData uses the views and inputMethodManager that initView assigns.
        initView();
        initData();
    }

    @Override
    protected void initView() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        titleView = findViewById(R.id.tv_g_answerquestion_title);
        contentView = findViewById(R.id.tv_g_answerquestion_content);

        inputLayout = findViewById(R.id.layout_g_answerquestion_input);
        inputEditText = findViewById(R.id.et_input_message);
        inputEditText.setHint("我来回答这个问题吧！");

        sendButton = findViewById(R.id.confrim_btn);
        sendButton.setOnClickListener(this);
        new ProgressHelper().bind(inputEditText, sendButton);

        LoadingDialog.create(true).apply();

    }

    @Override
    protected void initData() {


        titleView.setText(title);

        // An empty title hides its row instead of leaving a blank gap above the question text.
        if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);
        inputMethodManager.showSoftInput(inputLayout, 2);


    }

    /**
     * 评论代码
     */
    public void submitComment(String content) {
        // The box is cleared as soon as the request starts, before the server replies; the text is
        // still sent because it was already passed in as the content argument.
        inputEditText.getText().clear();

        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert",
                this, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returnData) {
                ToastUtil.show(QuestionAnswerActivity.this, "评论成功");
                // Result 11 makes QuestionDetailsActivity call initData again, which reloads its
                // page so the new answer shows.
                setResult(11);
                finish();

            }
        };
        // The question id goes out twice, as themeId and as referenceId, with themeType fixed to
        // "question", type 0 and an empty media field.
        request.addParam("content", content);
        request.addParam("referenceUserId", referenceUserId);
        request.addParam("themeId", themeId);
        request.addParam("referenceId", themeId);
        request.addParam("type", 0);
        request.addParam("media", "");
        // The author id, nickname and avatar come from values stored in SharedPrefs, not from the
        // intent.
        request.addParam("authorId", SharedPrefs.getString(QuestionAnswerActivity.this, "userID"));
        request.addParam("themeType", "question");
        request.addParam("senderName", SharedPrefs.getString(QuestionAnswerActivity.this, "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefs.getString(QuestionAnswerActivity.this, "user_headimage"));
        request.addParam("themeName", themeName);
        request.execute();

    }

    @Override
    public void onClick(View v) {
        // Only text that is exactly empty is ignored; an answer made only of spaces is still
        // submitted as typed.
        if (inputEditText.getText().toString().isEmpty()) {
            return;
        }
        submitComment(inputEditText.getText().toString());


    }
}
