/*
 * Logs a user in with an SMS code sent to the phone number passed in the intent. The get-code
 * button sends a signed request; on success it runs a 60-second countdown that locks the button.
 * The next button gets its enabled style only when exactly six characters are typed. Next hands
 * the phone, login type "1" and the typed code to the LoginManager singleton, which reports back
 * through onLoginSuccess. That callback stores the token and user id in preferences, then fetches
 * the profile to pick LoginFinishActivity or MainActivity.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.LoginManager;
import com.brasanix.mitao.utils.helper.TextViewStyler;
import com.brasanix.mitao.utils.listener.OnCountdownListener;

/**
 * 验证码登录Activity
 */
public class LoginCodeActivity extends JGActivityBase implements View.OnClickListener, LoginManager.LoginCallback {

    private TextView hintView;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView nextButton;
    private LoginManager loginHelper;
    /**
     * Null until a code request succeeds, which is why the back handler checks it before calling
     * the helper's finish.
     */
    private CountDownHelper countDownTimer;

    private String phone;
    private TextView codeHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_logincode);
        immersionBar.titleBar(titleContainer)
                .statusBarDarkFont(true, 0.f)
                .statusBarColor(android.R.color.transparent)
                .init();

        // The phone extra is needed by initView, which puts it into the hint text, and by every
        // request below.
        phone = getIntent().getStringExtra("phone");
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        findViewById(R.id.layout_logincode_root).setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.tv_logincode_hint);
        hintView.setText("请输入" + phone + "收到的验证码");
        codeHintView = (TextView) findViewById(R.id.tv_logincode_codehint);
        getCodeButton = (TextView) findViewById(R.id.tv_logincode_getcode);
        codeInput = (EditText) findViewById(R.id.edit_logincode_code);
        nextButton = (TextView) findViewById(R.id.tv_logincode_next);

        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.imgbtn_logincode_back).setOnClickListener(this);
        TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The manager is fetched here so the next-button handler normally finds it ready; that
        // handler still fetches it again if the field is null.
        loginHelper = LoginManager.getInstance();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six gives the button its enabled style; five or seven
                // characters both leave it disabled.
                if (s.length() == 6) {
                    TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
                } else {
                    TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode() {
        // The sign is built as on the find-password screen: the MD5 of the phone goes into a
        // StringBuffer, AppUtils.pickOddChars combines it with the phone, and the result plus the
        // current millisecond timestamp is hashed with MD5 again.
        String md5_phone = Md5Util.md5(phone);
        StringBuffer buffer = new StringBuffer(md5_phone);
        // One timestamp string is both hashed into sign and sent as the code parameter.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        String sign = Md5Util.md5(AppUtils.pickOddChars(phone, buffer).toString() + currentTimeMillis);

        BaseRequestTask<ReturnData> taskRequestVerifyCode = new BaseRequestTask<ReturnData>
                (true, "/api/uc/sms/code/get/v3", this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData data) {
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
        // The msgType value is what separates this request from the find-password screen's
        // request, which sends a different one.
        taskRequestVerifyCode.addParam("msgType", "DL");
        taskRequestVerifyCode.execute();
    }

    /**
     * 处理登录请求结果
     *
     * @param data 登录请求数据
     */
    private void handleLoginSuccess(SuccessLoginData data) {
        // The token and userID are saved before loadUserInfo because it reads userID from
        // preferences.
        PrefsHelper.put(this, "isLogin", true);
        PrefsHelper.put(this, "token", data.getResult().getData().getAccess_token());
        PrefsHelper.put(this, "userID", data.getResult().getData().getUniqueCode());
        loadUserInfo();
    }

    /**
     * 加载个人数据
     */
    private void loadUserInfo() {
        Logger.log("jumptowhere");
        ApiRequest<UserInfoData> taskUserInfo = new ApiRequest<UserInfoData>
                ("api/personal/queryUserInfo", this, new Class[]{UserInfoData.class}) {

            @Override
            public void onSuccess(UserInfoData data) {
                // Profile keys are written one by one before the branch; if a getter throws
                // partway through, the earlier keys stay stored and the catch opens
                // LoginFinishActivity.
                try {
                    String userIcon = data.getResult().get(0).getHeadImageUrl();
                    String nickName = data.getResult().get(0).getNickName();
                    String birth = data.getResult().get(0).getBirthday();
                    int sex = data.getResult().get(0).getSex();
                    PrefsHelper.put(getApplicationContext(), "user_headimage", userIcon);
                    PrefsHelper.put(getApplicationContext(), "user_nickname", nickName);
                    PrefsHelper.put(getApplicationContext(), "user_tel", data.getResult().get(0).getPhone());
                    PrefsHelper.put(getApplicationContext(), "user_birth", birth);
                    PrefsHelper.put(getApplicationContext(), "user_height", data.getResult().get(0).getHeight());
                    PrefsHelper.put(getApplicationContext(), "user_age", String.valueOf(data.getResult().get(0).getAge()));
                    // isEmpty is called on the values themselves, so a null head image, nickname
                    // or birthday throws and lands in the catch. LoginFinishActivity also opens on
                    // the normal path when all three are non-empty and sex is 0; any other case
                    // starts MainActivity with jumptowhere "0".
                    if (!userIcon.isEmpty() &&
                            !nickName.isEmpty() &&
                            !birth.isEmpty() &&
                            sex == 0) {
                        startActivityWithFade(LoginFinishActivity.class, false, true);
                    } else {
                        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
                    }
                } catch (Exception e) {
                    // Any failure, including an empty result list that makes get(0) throw, falls
                    // back to LoginFinishActivity.
                    startActivityWithFade(LoginFinishActivity.class, false, true);
                }
            }
        };
        taskUserInfo.addParam("uId", PrefsHelper.getString(this, "userID"));
        taskUserInfo.execute();
    }

    /**
     * 统一控件点击事件处理
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_logincode_root:
                // Tapping the root layout outside the input dismisses the soft keyboard.
                inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                break;
            case R.id.imgbtn_logincode_back:
                // countDownTimer is null if no code was requested successfully, so the helper's
                // finish runs only after a countdown was started.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
                onBackPressed();
                break;
            case R.id.tv_logincode_getcode:
                requestVerifyCode();
                break;
            case R.id.tv_logincode_next:
                if (loginHelper == null) {
                    loginHelper = LoginManager.getInstance();
                }
                // The manager is given the phone, login type "1" and the typed code before the
                // request; passing this as the callback routes the result to onLoginSuccess, which
                // delegates to handleLoginSuccess.
                loginHelper.setPhone(phone);
                loginHelper.setLoginType("1");
                loginHelper.setVerifyCode(codeInput.getText().toString());
                loginHelper.requestVerifyCode(getApplicationContext(), this);
                break;
        }
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
        // A 60-second countdown with 1-second ticks; the label shows whole seconds left, so 30,999
        // ms shows "30s".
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
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        });
        countDownTimer.start();
        // The button stays unclickable until onFinish makes it clickable again and relabels it for
        // resending, which prevents overlapping code requests.
        getCodeButton.setClickable(false);
        codeHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 登录成功回调接口
     */
    @Override
    public void onLoginSuccess(SuccessLoginData data) {
        handleLoginSuccess(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is dismissed after the base teardown.
        hideSoftInputIfActive();
    }

}
