/*
 * Edits the user's signature: the field is prefilled from the "motto" intent extra, and the
 * header's "修改" button sends the URI-encoded text to the user-update endpoint, then closes the
 * screen if the server reports success. Tapping the background hides the keyboard, and a
 * TextWatcher callback strips two characters and shows a warning when its character test matches.
 */
package com.brasanix.mitao.activity.center;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.fensato.www.lib.util.common.UiUtils;
import com.brasanix.mitao.utils.helper.AppUtils;

/**
 * 修改用户签名
 */
public class ChangeMettoActivity extends JGActivityBase implements TextWatcher, View.OnClickListener{

    private InputMethodManager inputMethodManager2;

    private EditText mottoEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_c_changemetto);
        addFinishBackButton();
        showTitle("个性签名");
        showTextButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateMotto();
            }
        }, Gravity.CENTER, "修改");

        // Kept in its own field for the background-tap handler in onClick.
        inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        findViewById(R.id.layout_metto).setOnClickListener(this);

        mottoEdit = (EditText) findViewById(R.id.jgETAdviceType);
        mottoEdit.setText(getIntent().getStringExtra("motto"));
    }

    @Override
    protected void initData() {
    }

    private void updateMotto() {

        // Only an empty field is rejected; the text is not trimmed, so a signature made of spaces
        // is sent.
        if (mottoEdit.getText().toString().length() > 0) {

            ApiRequest<ReturnTrueData> requestTask = new ApiRequest<ReturnTrueData>("api/personal/updateUser", this, ReturnTrueData.class) {

                @Override
                public void onSuccess(ReturnTrueData t) {
                    handleUpdateResult(t);
                }
            };
            // Uri.encode percent-escapes the text, so spaces and Chinese characters are sent as
            // %XX sequences.
            requestTask.addParam("motto", Uri.encode(mottoEdit.getText().toString()));
            requestTask.execute();
        } else {
            ToastUtil.showToast(this, "请输入个性签名!");
        }
    }

    private void handleUpdateResult(ReturnTrueData t) {
        // isResult decides success; a false result keeps the screen open for another try.
        if (t.isResult()) {
            ToastUtil.showToast(this, "修改成功！");
            finish();
        } else {
            ToastUtil.showToast(this, "修改失败，请稍后再试！");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Index of the character just before the cursor; it must be above 0, so the first
        // character is never tested. Example: text "abc" with the cursor at 3 tests 'c' at index
        // 2.
        int selectStart = mottoEdit.getSelectionStart() - 1;
        if (selectStart > 0 && AppUtils.isValidXmlChar(s.charAt(selectStart))) {
            // Deletes the last two characters of the whole text, the length of a UTF-16 surrogate
            // pair, wherever the cursor is.
            mottoEdit.getText().delete(s.length() - 2, s.length());
            UiUtils.showToast(this, "亲,暂不支持输入表情哦");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_metto:
                if (inputMethodManager2.isActive()) {
                    inputMethodManager2.hideSoftInputFromWindow(mottoEdit.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }
}
