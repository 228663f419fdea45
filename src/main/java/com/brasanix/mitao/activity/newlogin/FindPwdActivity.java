/*
 * Runs the first step of recovering a password by SMS for the phone number passed in the intent.
 * The screen reuses the shared login/register layout, hides the parts it doesn't need, and turns
 * the single input into a field that takes up to six digits. Tapping the get-code button sends a
 * signed request; on success it starts a 60-second countdown that locks the button. Typing six
 * digits gives the next button its enabled style. Next posts the phone and code for verification
 * and, on success, opens FindPwdSetActivity with the phone, the typed code and the title as
 * extras.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.TextViewStyler;
import com.brasanix.mitao.utils.listener.OnCountdownListener;

/**
 * 找回密码Activity
 */
public class FindPwdActivity extends JGActivityBase implements View.OnClickListener {

    private TextView loginHintView;
    private TextView phoneHintView;
    private TextView nextButton;
    private EditText verifyCodeInput;
    /**
     * A new helper is created by each startCountdown call; the field stays null until a code
     * request has succeeded, which is why the back handler checks it.
     */
    private CountDownHelper countDownTimer;
    private TextView getCodeButton;
    private TextView codeHintView;

    /**
     * Both defaults are replaced in onCreate by intent extras; title falls back to "找回密码" again
     * when the extra is missing or empty.
     */
    private String phone = "";
    private String title = "找回密码";
    private boolean passwordVisible = false;
    private ImageView visibilityToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loginregist);
        immersionBar.titleBar(titleContainer)
                .statusBarDarkFont(true, 0.f)
                .statusBarColor(android.R.color.transparent)
                .init();

        // phone and title are read before initView because that method writes them straight into
        // the hint and title views.
        phone = getIntent().getStringExtra("phone");
        title = getIntent().getStringExtra("title");
        // The input is looked up here, ahead of initView, because the title branch below already
        // sets its hint.
        verifyCodeInput = (EditText) findViewById(R.id.edit_loginregist_input);

        // A missing or empty title is replaced by the default, so the title comparison in onClick
        // never sees null.
        if (title == null || title.isEmpty()) {
            title = "找回密码";
        } else {
            verifyCodeInput.setHint("输入原登录密码");
        }
        // initView must run first, because initData attaches its watcher to the input and restyles
        // the next button that initView looks up.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        findViewById(R.id.layout_loginroot).setOnClickListener(this);
        findViewById(R.id.imgbtn_loginnew_back).setOnClickListener(this);

        loginHintView = (TextView) findViewById(R.id.tv_loginnew_loginhint);
        phoneHintView = (TextView) findViewById(R.id.tv_phone);

        phoneHintView.setVisibility(View.VISIBLE);

        loginHintView.setText(title);
        findViewById(R.id.tv_loginnew_forgetpwd).setVisibility(View.GONE);
        findViewById(R.id.tv_loginnew_code).setVisibility(View.GONE);

        phoneHintView.setText("请输入" + phone + "收到的6位验证码");
        verifyCodeInput.setHint("获取后输入验证码");
        // The numeric input type and the six-character LengthFilter limit the field to six digits,
        // the length the watcher in initData compares against.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        verifyCodeInput.setFilters(filters);

        getCodeButton = (TextView) findViewById(R.id.tv_registnew_getcode);
        getCodeButton.setVisibility(View.VISIBLE);
        getCodeButton.setOnClickListener(this);
        codeHintView = (TextView) findViewById(R.id.tv_loginregist_codehint);

        findViewById(R.id.img_loginnew_clear).setVisibility(View.GONE);
        findViewById(R.id.img_loginnew_visible).setVisibility(View.GONE);

        nextButton = (TextView) findViewById(R.id.tv_loginregist_next);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        // The next button starts in the disabled style because the field is empty; the watcher
        // changes the style once the length reaches six.
        TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter caps the text at six characters, so the enabled style appears
                // only at exactly six; for example, 5 digits keep it disabled, and deleting one
                // digit from 6 disables it again.
                if (s.length() < 6) {
                    TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
                } else {
                    TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
                }
            }
        });
    }

    /**
     * 统一控件点击事件处理
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_loginroot:
                // Tapping anywhere on the root layout dismisses the soft keyboard opened for the
                // code field.
                inputMethodManager.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), 0);
                break;
            case R.id.imgbtn_loginnew_back:
                // countDownTimer is null if no code was ever requested, so the helper's finish
                // runs only when a countdown was started.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
                onBackPressed();
                break;
            case R.id.img_loginnew_visible:
                if (passwordVisible) {
                    verifyCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    verifyCodeInput.setSelection(verifyCodeInput.getText().toString().length());

                    passwordVisible = false;
                    visibilityToggle.setBackgroundResource(R.drawable.icon_unvisible);
                } else {
                    verifyCodeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    verifyCodeInput.setSelection(verifyCodeInput.getText().toString().length());

                    passwordVisible = true;
                    visibilityToggle.setBackgroundResource(R.drawable.icon_visible);
                }
                break;
            case R.id.img_loginnew_clear:
                verifyCodeInput.getText().clear();
                break;
            case R.id.tv_registnew_getcode:
                requestVerifyCode();
                break;
            case R.id.tv_loginregist_next:
                if (title.equals("修改密码")) {
                    submitVerifyCode();
                } else {
                    submitVerifyCode();
                }
                break;
        }
    }

    public void submitVerifyCode() {
        // The code is captured once as a final local, so the value posted to the server is the
        // same one forwarded to the next screen even if the field changes while the request is
        // pending.
        final String code = verifyCodeInput.getText().toString();

        BaseRequestTask<ReturnData> taskSubmitVerifyCode = new BaseRequestTask<ReturnData>
                (false, "api/sms/code/verify/v3", this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData data) {
                // These three extra keys are exactly the ones FindPwdSetActivity reads in its
                // onCreate.
                startActivityWithExtras(FindPwdSetActivity.class, false, true,
                        "phone", phone, "verifyCode", code, "title", title);
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };

        taskSubmitVerifyCode.addParam("phone", phone);
        taskSubmitVerifyCode.addParam("verifyCode", code);
        // The same msgType value is sent when requesting the code below, so the request and the
        // verification share one message type.
        taskSubmitVerifyCode.addParam("msgType", "SZDLMM");
        taskSubmitVerifyCode.execute();
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode() {
        // The sign is built in three steps: the MD5 of the phone is wrapped in a StringBuffer,
        // AppUtils.pickOddChars combines it with the phone, and the returned text plus the current
        // time in milliseconds is hashed with MD5 again.
        String md5_phone = Md5Util.md5(phone);
        StringBuffer buffer = new StringBuffer(md5_phone);
        // The timestamp is taken once and reused for both the sign and the code parameter, so both
        // values come from the same instant.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        String sign = Md5Util.md5(AppUtils.pickOddChars(phone, buffer).toString() + currentTimeMillis);

        BaseRequestTask<ReturnData> taskRequestVerifyCode = new BaseRequestTask<ReturnData>
                (true, "/api/uc/sms/code/get/v3", this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData data) {
                // The countdown starts only after the server accepts the request; a failed request
                // leaves the button clickable for another try.
                startCountdown();
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };

        taskRequestVerifyCode.addParam("phone", phone);
        taskRequestVerifyCode.addParam("code", currentTimeMillis);
        taskRequestVerifyCode.addParam("sign", sign);
        taskRequestVerifyCode.addParam("msgType", "SZDLMM");
        taskRequestVerifyCode.execute();
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
        // 60,000 ms in total with 1,000 ms ticks gives about sixty updates of the button label.
        countDownTimer = new CountDownHelper(60 * 1000, 1000);
        countDownTimer.setListener(new OnCountdownListener() {
            @Override
            public void onFinish() {
                getCodeButton.setClickable(true);
                getCodeButton.setText("重新发送");
                codeHintView.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as "59s".
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        });
        countDownTimer.start();
        // Making the button unclickable blocks a second code request until onFinish makes it
        // clickable again and relabels it for resending.
        getCodeButton.setClickable(false);
        codeHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The soft keyboard is hidden after the base teardown so it does not stay open once the
        // screen is gone.
        hideSoftInputIfActive();
    }

}
