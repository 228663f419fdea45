/*
 * Runs the password step of a phone-number login: it takes the phone number passed in by the
 * previous screen, limits and checks what the user types, and styles the next button by length. On
 * submit it encodes the password and hands phone, login type and encoded password to the shared
 * LoginHelper, which reports back through onLoginSuccess. The success path stores the session in
 * preferences, then queries the user profile and caches it. It then opens either
 * LoginFinishActivity or MainActivity, depending on which profile fields are filled.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.lib.util.common.LogUtil;
import com.fensato.www.lib.util.common.PreferenceUtil;
import com.fensato.www.lib.util.common.ValidateUtil;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.brasanix.mitao.utils.helper.TextViewStyler;

/**
 * 用户输入密码
 */

public class LoginNewActivity extends JGActivityBase implements View.OnClickListener, LoginHelper.OnLoginListener {
    private EditText passwordInput;
    private TextView nextButton;
    private ImageView clearButton;
    private ImageView visibleButton;
    /**
     * Tracks which transformation method the field currently uses; every toggle updates it
     * together with the visibleButton icon, so the two stay in step.
     */
    private boolean passwordVisible = false;

    private LoginHelper loginHelper;
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller put no "phone" extra.
     */
    private String phone = "";
    /**
     * Holds the encoded form of the typed password; it is filled only when the next button is
     * clicked.
     */
    private String encodedPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loginregist);

        statusBarHelper.bindTitleBar(titleBarView)
                .setDarkText(true, 0.0f)
                .setBarColor(android.R.color.transparent)
                .apply();

        // The number is reused in three places: it goes to LoginHelper and is forwarded to the
        // forgot-password and code-login screens.
        phone = getIntent().getStringExtra("phone");
        // initView must run before initData and before the lines below, because both use
        // passwordInput, nextButton and visibleButton, which initView assigns.
        initView();
        initData();

        //密码默认隐藏
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character after the transformation is applied.
        passwordInput.setSelection(passwordInput.getText().toString().length());
        passwordVisible = false;
        visibleButton.setBackgroundResource(R.drawable.icon_unvisible);
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_loginroot).setOnClickListener(this);
        findViewById(R.id.tv_loginnew_code).setOnClickListener(this);
        findViewById(R.id.imgbtn_loginnew_back).setOnClickListener(this);

        clearButton = (ImageView) this.findViewById(R.id.img_loginnew_clear);
        visibleButton = (ImageView) this.findViewById(R.id.img_loginnew_visible);

        passwordInput = (EditText) this.findViewById(R.id.edit_loginregist_input);
        nextButton = (TextView) this.findViewById(R.id.tv_loginregist_next);
        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        visibleButton.setOnClickListener(this);

        findViewById(R.id.tv_loginnew_forgetpwd).setOnClickListener(this);
        // The button starts in the disabled style; the text watcher added in initData switches it
        // once six characters are typed.
        TextViewStyler.setDisabledStyle(this.getApplicationContext(), nextButton);
    }

    @Override
    protected void initData() {
        loginHelper = LoginHelper.getInstance();

        // LengthFilter caps the field at 12 characters. The second filter checks only the inserted
        // chunk (source), not the whole text: returning "" drops that insertion and returning null
        // keeps it. Typing one key checks that single character, while pasting "abc" checks "abc"
        // as a whole.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(12),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!ValidateUtil.isValidPassword(source.toString())) {
                            return "";
                        } else {
                            return null;
                        }
                    }
                }
        };
        passwordInput.setFilters(filters);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than 6 characters gives the disabled style. 6 to 12 gives the enabled
                // style, with 12 as the top because of the length filter. For example, 5
                // characters stay disabled and the sixth enables the button.
                if (s.length() < 6) {
                    TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
                } else {
                    TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
                }
            }
        });
    }

    /**
     * Writes the login flag, token and user id, then queries the profile. The writes must come
     * first because queryUserInfo reads "userID" back from preferences for its uId parameter.
     */
    private void saveLoginData(SuccessLoginData data) {
        PreferenceUtil.put(this, "isLogin", true);
        PreferenceUtil.put(this, "token", data.getResult().getData().getAccess_token());
        PreferenceUtil.put(this, "userID", data.getResult().getData().getUniqueCode());


        queryUserInfo();
    }

    private void queryUserInfo() {
        LogUtil.debug("jumptowhere");
        // Only the first entry of the result list is read. The profile values are cached under the
        // user_* keys before choosing where to go next.
        ApiRequest<UserInfoData> userInfoDataa = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", this, new Class[]{UserInfoData.class}) {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                // Any exception in this block falls to the catch, which opens LoginFinishActivity.
                // That includes an empty result list or a null string reaching isEmpty.
                try {
                    String userIcon = userInfoData.getResult().get(0).getHeadImageUrl();
                    String userName = userInfoData.getResult().get(0).getNickName();
                    String userBirth = userInfoData.getResult().get(0).getBirthday();
                    int userSex = userInfoData.getResult().get(0).getSex();

                    PreferenceUtil.put(getApplicationContext(), "user_headimage", userIcon);
                    PreferenceUtil.put(getApplicationContext(), "user_nickname", userName);
                    PreferenceUtil.put(getApplicationContext(), "user_tel", userInfoData.getResult().get(0).getPhone());
                    PreferenceUtil.put(getApplicationContext(), "user_birth", userBirth);
                    PreferenceUtil.put(getApplicationContext(), "user_height", userInfoData.getResult().get(0).getHeight());
                    PreferenceUtil.put(getApplicationContext(), "user_age", String.valueOf(userInfoData.getResult().get(0).getAge()));


                    // LoginFinishActivity opens only when icon, nickname and birthday are all
                    // non-empty and sex is 0. Any other case, such as sex 1 with every field
                    // filled, goes to MainActivity with "jumptowhere" set to "0".
                    if (!userIcon.isEmpty() && !userName.isEmpty() && !userBirth.isEmpty() && userSex == 0) {
                        openActivity(LoginFinishActivity.class, false, true);
                    } else {
                        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
                    }
                } catch (Exception ex) {
                    openActivity(LoginFinishActivity.class, false, true);
                }
            }
        };
        // Reads the id stored by saveLoginData a moment earlier.
        userInfoDataa.addParam("uId", PreferenceUtil.getString(this, "userID"));
        userInfoDataa.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loginregist_next:
                // LoginHelper is a shared instance, so the phone, type and password set below
                // overwrite whatever an earlier screen left on it.
                if (loginHelper == null) {
                    loginHelper = LoginHelper.getInstance();
                }
                // The setters run before login is called. This activity is passed as the listener,
                // so a successful result arrives in onLoginSuccess.
                encodedPassword = loginHelper.encodePassword(passwordInput.getText().toString());

                loginHelper.setPhone(phone);
                loginHelper.setLoginType("3");
                loginHelper.setPassword(encodedPassword);
                //提交数据登录
                loginHelper.login(this.getApplicationContext(), this);
                break;
            case R.id.img_loginnew_clear:
                // Clearing the text also fires the watcher, which puts the next button back to the
                // disabled style.
                passwordInput.getText().clear();//清除
                break;
            case R.id.img_loginnew_visible:
                //切换密码可见
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordVisible = false;
                    visibleButton.setBackgroundResource(R.drawable.icon_unvisible);
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    passwordVisible = true;
                    visibleButton.setBackgroundResource(R.drawable.icon_visible);
                }
                break;
            case R.id.tv_loginnew_forgetpwd:
                startActivityWithExtras(FindPwdActivity.class, false, true, "phone", phone);
                break;
            case R.id.tv_loginnew_code:
                startActivityWithExtras(LoginCodeActivity.class, false, true, "phone", phone);
                break;
            case R.id.layout_loginroot:
                // Tapping the background only dismisses the soft keyboard.
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                break;
            case R.id.imgbtn_loginnew_back:
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onLoginSuccess(SuccessLoginData successLoginData) {
        // This callback starts the save-then-query chain that ends in navigation.
        saveLoginData(successLoginData);
    }


}
