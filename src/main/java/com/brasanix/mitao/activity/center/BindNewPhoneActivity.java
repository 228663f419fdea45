/*
 * Lets a signed-in user bind a new phone number on the shared modify-phone layout, with the
 * old-phone section hidden and the new-phone section shown. Tapping get-code validates the number
 * and asks the server whether it is already registered, and only on an "N" answer requests an SMS
 * code. A successful SMS request starts a 60-second countdown that relabels and disables the
 * get-code button through onTick and onFinish. Tapping submit validates number and code, posts
 * them with the stored old phone and user id, and closes the screen on success.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.listener.OnCountdownListener;

/**
 * 绑定新手机号码
 */
public class BindNewPhoneActivity extends JGActivityBase implements View.OnClickListener, OnCountdownListener {

    /**
     * New phone number typed by the user; it is read fresh on every validation and request.
     */
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView submitView;
    /**
     * Created anew in sendSmsCode for each SMS request and started only from that request's
     * success callback.
     */
    private CountDownHelper countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentLayout(R.layout.activity_modifyphone_init);
            showTitle("绑定新手机号");
            addFinishBackButton();

            // initView must run first, because initData registers listeners on getCodeView and
            // submitView, which initView looks up.
            initView();
            initData();
        } catch (Exception e) {
        }

    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_modifyphone_oldtel).setVisibility(View.GONE);
        findViewById(R.id.layout_modifyphone_newTel).setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.edit_modifyphone_newtelValue);
        codeEdit = (EditText) findViewById(R.id.edit_modifyphone_code);
        getCodeView = (TextView) findViewById(R.id.tv_modifyphone_getcode);
        submitView = (TextView) findViewById(R.id.tv_modifyphone_submit);

        // Tapping the background only dismisses the keyboard; see the layout_root case in onClick.
        findViewById(R.id.layout_root).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifyphone_getcode:
                // Passing false skips the code check, since no code can exist before one is
                // requested.
                if (validateInput(false)) {
                    checkPhoneAndSendCode();
                }
                break;
            case R.id.tv_modifyphone_submit:
                if (validateInput(true)) {
                    submitBind();
                }
                break;
            case R.id.layout_root:
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }

    }

    // 发送验证码
    public void sendSmsCode(final String userPhone) {
        // 60000 ms in total with a 1000 ms interval, so onTick fires about once a second and
        // onFinish after one minute.
        countdownTimer = new CountDownHelper(60000, 1000);
        countdownTimer.setListener(this);

        String md5NewPhone = Md5Util.md5(userPhone);
        StringBuffer oldsb = new StringBuffer(md5NewPhone);

        // The current time in milliseconds is sent as the "code" parameter and also mixed into the
        // signature, so both depend on this same value.
        String time = String.valueOf(System.currentTimeMillis());
        // The phone and its MD5 digest are combined by AppUtils.pickOddChars, then that string
        // plus the timestamp is digested again to form the sign parameter.
        String newsb = AppUtils.pickOddChars(userPhone, oldsb);
        String validNewPhone = Md5Util.md5(newsb.toString() + time);

        BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(true, "/api/uc/sms/code/get/v3", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData t) {
                // The countdown starts only after the server accepts the SMS request; a failed
                // request leaves the button clickable.
                countdownTimer.start();
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
            }
        };
        requestTask.addParam("phone", userPhone);
        requestTask.addParam("code", time);
        requestTask.addParam("sign", validNewPhone);
        requestTask.addParam("msgType", "HBSJH");
        requestTask.execute();

    }

    // 校验新手机号是否已被注册，未注册时发送验证码
    public void checkPhoneAndSendCode() {
        // Captured once and declared final so the callback checks and sends to the number present
        // at tap time, even if the field is edited while the request is pending.
        final String userPhone = phoneEdit.getText().toString();
        {
            BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(true, "/api/uc/change/phone/exist.json", this, ReturnData.class) {
                @Override
                public void onSuccess(ReturnData t) {
                    // A parse failure or a missing isExist key throws inside this block and ends
                    // in the generic server-failure toast instead of sending a code.
                    try {
                        // 判断手机号是否被注册, N表示当前手机号未被注册
                        JSONObject jsonObject = JSON.parseObject(t.getResult());
                        if (jsonObject.get("isExist").toString().equals("N")) {
                            sendSmsCode(userPhone);
                        } else {
                            String bindcheck = getResources().getString(R.string.toast_bindcheck);
                            ToastUtil.showToastLong(BindNewPhoneActivity.this, bindcheck);
                        }
                    } catch (Exception e) {
                        ToastUtil.showToastLong(BindNewPhoneActivity.this, "请求服务器失败,请稍后再试");
                    }

                }

                @Override
                public void onError(ErrorRequest errorRequest) {
                    super.onError(errorRequest);
                }
            };
            requestTask.addParam("phone", userPhone);
            requestTask.execute();
        }
    }

    // 校验输入
    public boolean validateInput(boolean validCode) {

        // Checks run in order and stop at the first failure, showing one toast: empty phone, then
        // bad format per PhoneUtil, then an empty code only when validCode is true.
        boolean validSuccess = false;
        String newPhone = phoneEdit.getText().toString();
        if (StringUtil.isEmpty(newPhone)) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (!PhoneUtil.isValid(newPhone)) {
            ToastUtil.showToast(this, "手机号格式不正确");
        } else {
            if (validCode && StringUtil.isEmpty(codeEdit.getText().toString())) {
                ToastUtil.showToast(this, "请输入验证码");
            } else {
                validSuccess = true;
            }
        }
        return validSuccess;
    }

    /**
     * 绑定新手机号码
     */
    public void submitBind() {

        BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(true, "/api/uc/change/phone.json", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData t) {
                String checksuccess = getResources().getString(R.string.toast_bindsuccess);
                ToastUtil.showToastLong(BindNewPhoneActivity.this, checksuccess);
                // The screen closes only after the server accepts the binding; errors go to the
                // base class handler and keep the screen open.
                finish();
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
            }
        };
        requestTask.addParam("phone", phoneEdit.getText().toString());
        requestTask.addParam("verifyCode", codeEdit.getText().toString());
        // Old phone and user id come from stored preferences under "user_tel" and "userID", not
        // from this screen.
        requestTask.addParam("oldPhone", PrefsHelper.getString(this, "user_tel"));
        requestTask.addParam("msgType", "HBSJH");
        requestTask.addParam("userId", PrefsHelper.getString(this, "userID"));
        requestTask.execute();

    }

    @Override
    public void onFinish() {
        getCodeView.setText("获取验证码");
        getCodeView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Reapplied on every tick; clickable is restored only in onFinish. Example: with 42000 ms
        // left the button shows "42秒".
        getCodeView.setClickable(false);
        getCodeView.setText((millisUntilFinished / 1000) + "秒");

    }
}
