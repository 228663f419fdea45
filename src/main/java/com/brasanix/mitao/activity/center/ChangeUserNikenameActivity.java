/*
 * Edits the user's nickname: the field is prefilled from the "nickName" intent extra, and the
 * header's "保存" button validates the text and sends it to the user-update endpoint. On a
 * successful result the screen shows a toast and closes, stores the new nickname in preferences
 * and posts UserEventMessage type 2 on the event bus. Tapping the background hides the keyboard.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改我的昵称
 */
public class ChangeUserNikenameActivity extends JGActivityBase implements View.OnClickListener{

    private EditText nicknameEdit;
    private InputMethodManager inputMethodManager3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_c_changenickname);
        addFinishBackButton();
        showTitle("用户昵称");
        showTextButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNickname();
            }
        }, Gravity.CENTER, "保存");

        inputMethodManager3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        nicknameEdit = (EditText) findViewById(R.id.jgETAdviceType);
        // The extra must be present, because its length is read right away to put the cursor at
        // the end of the old name.
        String oldName = getIntent().getStringExtra("nickName");
        nicknameEdit.setText(oldName);
        nicknameEdit.setSelection(oldName.length());
        findViewById(R.id.layout_changenick).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    private void updateNickname() {
        // Two checks in order: the trimmed text must be non-empty, then the untrimmed length must
        // be 2 to 10. Example: " a " passes both with length 3, while "a" fails the second.
        if (nicknameEdit.getText().toString().trim().length() > 0) {
            if (nicknameEdit.getText().toString().length() >= 2 && nicknameEdit.getText().toString().length() <= 10) {
                ApiRequest<ReturnTrueData> requestTask = new ApiRequest<ReturnTrueData>("api/personal/updateUser", this, ReturnTrueData.class) {
                    @Override
                    public void onSuccess(ReturnTrueData t) {
                        // finish() inside handleUpdateResult only schedules the close, so the edit
                        // text is still readable for the preference write below.
                        handleUpdateResult(t);
                        if (t.isResult()) {
                            // Stored only when the server reports success, and only then is the
                            // change event posted.
                            PrefsHelper.putString(JGBaseApplication.getInstance(), "user_nickname", nicknameEdit.getText().toString());
                            EventBus.getDefault().post(new UserEventMessage(2));
                        }
                    }
                };
                // The nickname is sent as typed, neither trimmed nor URI-encoded.
                requestTask.addParam("nickName", nicknameEdit.getText().toString());
                requestTask.execute();
            } else {
                ToastUtil.showToast(this, "输入昵称2-10个字符之间!");
            }
        } else {
            ToastUtil.showToast(this, "请输入昵称!");
        }
    }

    private void handleUpdateResult(ReturnTrueData t) {
        if (t.isResult()) {
            ToastUtil.showToast(this, "修改成功！");
            finish();
        } else {
            ToastUtil.showToast(this, "修改失败，请稍后再试！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_changenick:
                if (inputMethodManager3.isActive()) {
                    inputMethodManager3.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }
}
