/*
 * Completes password recovery using the phone, verified SMS code and title passed on by
 * FindPwdActivity. The user types a new password of six to twelve accepted characters, which is
 * encrypted with RSA through LoginManager and posted together with the code. If the set-password
 * request succeeds and the preferences already mark the user as logged in, the recovery screens
 * are closed. Otherwise the screen logs in through the LoginManager singleton with the new
 * encrypted password and receives the result through its LoginCallback. It then stores the token
 * and user id and loads the profile to choose between LoginFinishActivity and MainActivity.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.ActivityStack;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.LoginManager;
import com.brasanix.mitao.utils.helper.TextViewStyler;
import com.brasanix.mitao.utils.listener.OnCountdownListener;

/**
 * 设置新密码Activity
 */
public class FindPwdSetActivity extends JGActivityBase implements View.OnClickListener, LoginManager.LoginCallback {

    /**
     * Fetched on the first tap of the next button and reused by setNewPassword's success handler
     * to log in.
     */
    private LoginManager loginHelper;
    private TextView titleView;
    private TextView nextButton;
    private TextView getCodeButton;
    private EditText passwordInput;
    private CountDownHelper countDownTimer;
    private TextView codeHintView;
    /**
     * Holds the RSA-encrypted form of the last submitted password; the success handler reads this
     * field, not its parameter, when logging in.
     */
    private String encryptedPassword;

    private String phone = "";
    /**
     * The SMS code checked on the previous screen; it is sent again with the new password.
     */
    private String verifyCode = "";
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loginregist);
        immersionBar.titleBar(titleContainer)
                .statusBarDarkFont(true, 0.f)
                .statusBarColor(android.R.color.transparent)
                .init();

        // All three extras come from FindPwdActivity's submitVerifyCode and must be read before
        // initView, which puts the title on screen.
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        title = getIntent().getStringExtra("title");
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
        titleView = (TextView) findViewById(R.id.tv_loginnew_loginhint);
        titleView.setText(title);

        passwordInput = (EditText) findViewById(R.id.edit_loginregist_input);
        passwordInput.setHint("设置新密码");
        // Two filters run on every edit. The LengthFilter caps the text at twelve characters. The
        // second filter returns an empty string, dropping the whole insertion, whenever
        // PhoneUtil.isValidInput rejects it; returning null keeps the insertion unchanged, as the
        // InputFilter contract defines.
        InputFilter[] filters = {new InputFilter.LengthFilter(12), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return !PhoneUtil.isValidInput(source.toString()) ? "" : null;
            }
        }};
        passwordInput.setFilters(filters);

        findViewById(R.id.tv_loginnew_forgetpwd).setVisibility(View.GONE);
        findViewById(R.id.tv_loginnew_code).setVisibility(View.GONE);
        findViewById(R.id.img_loginnew_clear).setVisibility(View.GONE);
        findViewById(R.id.img_loginnew_visible).setVisibility(View.GONE);

        codeHintView = (TextView) findViewById(R.id.tv_loginregist_codehint);
        nextButton = (TextView) findViewById(R.id.tv_loginregist_next);
        nextButton.setOnClickListener(this);
        // The button starts in the disabled style because the field is empty.
        TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the twelve-character cap, the button looks enabled for lengths six through
                // twelve; for example, a five-character password keeps it disabled.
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
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                break;
            case R.id.imgbtn_loginnew_back:
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
                onBackPressed();
                break;
            case R.id.tv_registnew_getcode:
                startCountdown();
                break;
            case R.id.tv_loginregist_next:
                // loginHelper is created here before setNewPassword runs, so the loginHelper calls
                // in the success handler always find the field set.
                if (loginHelper == null) {
                    loginHelper = LoginManager.getInstance();
                }
                // The password is encrypted once and kept in the field, so the login after a
                // successful reset uses exactly the value sent to the server.
                encryptedPassword = loginHelper.encryptWithRsa(passwordInput.getText().toString());

                if (title.equals("修改密码")) {
                    setNewPassword(encryptedPassword);
                } else {
                    setNewPassword(encryptedPassword);
                }

                break;
        }
    }

    public void setNewPassword(final String encryptedPassword) {
        BaseRequestTask<ReturnData> taskSetNewPassword = new BaseRequestTask<ReturnData>
                (false, "api/uc/auth/login/pwd/set.json", this, ReturnData.class) {

            @Override
            public void onSuccess(final ReturnData data) {

                // The isLogin preference decides the path. A user who is already logged in only
                // gets user_pwd stored as 1, every FindPwdActivity closed through ActivityStack,
                // and this screen finished. A logged-out user is logged in straight away.
                if (PrefsHelper.getBoolean(FindPwdSetActivity.this, "isLogin")) {
                    PrefsHelper.put(FindPwdSetActivity.this, "user_pwd", 1);
                    ActivityStack.finishActivitiesOfClass(FindPwdActivity.class);
                    finish();
                } else {
                    // The login uses type "3" and passes the encrypted new password as the verify
                    // code; the result comes back to onLoginSuccess because this activity is
                    // passed as the callback.
                    loginHelper.setLoginType("3");
                    loginHelper.setPhone(phone);
                    loginHelper.setVerifyCode(FindPwdSetActivity.this.encryptedPassword);
                    loginHelper.requestVerifyCode(getApplicationContext(), FindPwdSetActivity.this);
                }
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
            }
        };
        // pwd carries the RSA-encrypted password, not the plain text typed into the field.
        taskSetNewPassword.addParam("phone", phone);
        taskSetNewPassword.addParam("verifyCode", verifyCode);
        taskSetNewPassword.addParam("pwd", encryptedPassword);
        taskSetNewPassword.execute();
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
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
        getCodeButton.setClickable(false);
        codeHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 登录成功回调接口
     */
    @Override
    public void onLoginSuccess(SuccessLoginData data) {
        // The token and userID must be stored before loadUserInfo, which reads userID from
        // preferences for its uId parameter.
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
                // Each profile field is written to preferences before the next screen is chosen,
                // so a partial write is possible: if a later getter throws, the keys already
                // stored remain and the catch still opens LoginFinishActivity.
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
                    // TextUtils.isEmpty treats null like an empty string, so a null head image,
                    // nickname or birthday leads to MainActivity instead of throwing;
                    // LoginFinishActivity opens here only when all three are filled and sex is 0.
                    if (!TextUtils.isEmpty(userIcon) &&
                            !TextUtils.isEmpty(nickName) &&
                            !TextUtils.isEmpty(birth) &&
                            sex == 0) {
                        startActivityWithFade(LoginFinishActivity.class, false, true);
                    } else {
                        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
                    }
                } catch (Exception e) {
                    // An empty result list, which makes get(0) throw, or any other failure while
                    // reading the profile falls back to LoginFinishActivity.
                    startActivityWithFade(LoginFinishActivity.class, false, true);
                }
            }
        };

        // uId is the userID that onLoginSuccess stored just before this call.
        taskUserInfo.addParam("uId", PrefsHelper.getString(this, "userID"));
        taskUserInfo.execute();
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is dismissed after the base teardown.
        hideSoftInputIfActive();
    }

}
