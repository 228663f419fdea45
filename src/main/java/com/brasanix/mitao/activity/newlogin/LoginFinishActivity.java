/*
 * Finishes a login in two panes: phone binding and profile, with bind choosing which shows first.
 * The binding path asks for an SMS code, then passes the phone, code and openId to LoginManager.
 * Its success callback saves the login to PrefsHelper, clears bind and reruns initData, which
 * swaps to the profile pane. The profile pane is filled from PrefsHelper and checked locally
 * before it is sent. Its values are written back only when the server answers true, and only then
 * does MainActivity open. Skip opens MainActivity at once.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.LoginManager;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The last step of a login: completes the profile (nickname, sex, birthday) through
 * api/personal/updateUser, then opens MainActivity. Opened with "bind" true and an "openId" (a
 * WeChat/QQ/Weibo account that no phone owns yet), it first binds a phone: SMS code, then a code
 * login that carries the openId.
 */
public class LoginFinishActivity extends JGActivityBase implements View.OnClickListener, LoginManager.LoginCallback {

    private View bindLayout;
    private View profileLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText nicknameInput;
    private EditText birthdayInput;
    private TextView maleButton;
    private TextView femaleButton;

    /**
     * onCreate overwrites this with the intent extra, which is null when the extra is absent. It
     * is used only as the value passed to LoginManager in bindPhone.
     */
    private String openId = "";
    private boolean bind;
    /**
     * 0 means no choice, 1 male, 2 female; saveProfile refuses to send 0.
     */
    private int sex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loginfinish);
        openId = getIntent().getStringExtra("openId");
        bind = getIntent().getBooleanExtra("bind", false);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        bindLayout = findViewById(R.id.layout_loginfinish_bind);
        profileLayout = findViewById(R.id.layout_loginfinish_profile);
        phoneInput = (EditText) findViewById(R.id.edit_loginfinish_phone);
        codeInput = (EditText) findViewById(R.id.edit_loginfinish_code);
        nicknameInput = (EditText) findViewById(R.id.edit_loginfinish_nickname);
        birthdayInput = (EditText) findViewById(R.id.edit_loginfinish_birthday);
        maleButton = (TextView) findViewById(R.id.tv_loginfinish_male);
        femaleButton = (TextView) findViewById(R.id.tv_loginfinish_female);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        findViewById(R.id.tv_loginfinish_getcode).setOnClickListener(this);
        findViewById(R.id.tv_loginfinish_bind).setOnClickListener(this);
        findViewById(R.id.tv_loginfinish_done).setOnClickListener(this);
        findViewById(R.id.tv_loginfinish_skip).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Exactly one pane is visible. Running initData again after binding switches from the bind
        // pane to the profile pane.
        bindLayout.setVisibility(bind ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(bind ? View.GONE : View.VISIBLE);
        // Fills the fields from earlier saved values, so a returning user only needs to confirm
        // them.
        nicknameInput.setText(PrefsHelper.getString(this, "user_nickname"));
        birthdayInput.setText(PrefsHelper.getString(this, "user_birth"));
        selectSex(PrefsHelper.getInt(this, "user_sex"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loginfinish_getcode:
                requestCode();
                break;
            case R.id.tv_loginfinish_bind:
                bindPhone();
                break;
            case R.id.tv_loginfinish_male:
                selectSex(1);
                break;
            case R.id.tv_loginfinish_female:
                selectSex(2);
                break;
            case R.id.tv_loginfinish_done:
                saveProfile();
                break;
            case R.id.tv_loginfinish_skip:
                openMain();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the field again on every call, trimmed, so each caller sees the current text.
     */
    private String phone() {
        return phoneInput.getText().toString().trim();
    }

    private void requestCode() {
        String phone = phone();
        // Only the length is checked: any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        // The same millisecond string is sent as "code" and appended before the final hash, so the
        // receiver has both parts of the sign.
        String time = String.valueOf(System.currentTimeMillis());
        // The sign is built in order: md5 of the phone, then AppUtils.pickOddChars of the phone
        // with that hash, then the time is appended, then md5 of the whole.
        String sign = Md5Util.md5(AppUtils.pickOddChars(phone, new StringBuffer(Md5Util.md5(phone))) + time);
        BaseRequestTask<ReturnData> task = new BaseRequestTask<ReturnData>(true, "/api/uc/sms/code/get/v3", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                // Only shows a toast; the typed code is checked later, in bindPhone.
                ToastUtil.show(LoginFinishActivity.this, "验证码已发送");
            }
        };
        task.addParam("phone", phone);
        task.addParam("code", time);
        task.addParam("sign", sign);
        task.addParam("msgType", "DL");
        task.execute();
    }

    private void bindPhone() {
        String code = codeInput.getText().toString().trim();
        if (phone().length() != 11) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        // Any code of 6 or more characters passes here; longer ones are accepted.
        if (code.length() < 6) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        // All four values are set before requestVerifyCode, which reports back to this activity
        // through onLoginSuccess.
        LoginManager manager = LoginManager.getInstance();
        manager.setPhone(phone());
        manager.setLoginType("1");
        manager.setVerifyCode(code);
        manager.setOpenId(openId);
        manager.requestVerifyCode(getApplicationContext(), this);
    }

    @Override
    public void onLoginSuccess(SuccessLoginData data) {
        PrefsHelper.put(this, "isLogin", true);
        PrefsHelper.put(this, "token", data.getResult().getData().getAccess_token());
        PrefsHelper.put(this, "userID", data.getResult().getData().getUniqueCode());
        // phone() reads the field when the callback runs, so it stores the text shown at that
        // moment.
        PrefsHelper.put(this, "user_tel", phone());
        // Clearing bind before initData makes the profile pane appear and refills its fields from
        // PrefsHelper.
        bind = false;
        initData();
    }

    /**
     * Marks the chosen button as selected and fully opaque and dims the other to half. A value
     * other than 1 or 2 dims both and leaves sex at that value.
     */
    private void selectSex(int sex) {
        this.sex = sex;
        maleButton.setSelected(sex == 1);
        femaleButton.setSelected(sex == 2);
        maleButton.setAlpha(sex == 1 ? 1f : 0.5f);
        femaleButton.setAlpha(sex == 2 ? 1f : 0.5f);
    }

    private void saveProfile() {
        final String nickname = nicknameInput.getText().toString().trim();
        final String birthday = birthdayInput.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtil.show(this, "请输入昵称");
            return;
        }
        if (sex == 0) {
            ToastUtil.show(this, "请选择性别");
            return;
        }
        if (!isDate(birthday)) {
            ToastUtil.show(this, "请输入生日，如 1995-03-08");
            return;
        }
        // The preferences are updated and MainActivity opened only when the answer's result is
        // true; otherwise the screen stays as it is and shows no message.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/updateUser", this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if (result.isResult()) {
                    PrefsHelper.put(LoginFinishActivity.this, "user_nickname", nickname);
                    // sex is the field as it stands when the answer arrives, while nickname and
                    // birthday are the final values captured when done was tapped.
                    PrefsHelper.put(LoginFinishActivity.this, "user_sex", sex);
                    PrefsHelper.put(LoginFinishActivity.this, "user_birth", birthday);
                    openMain();
                }
            }
        };
        request.addParam("nickName", nickname);
        request.addParam("sex", sex);
        request.addParam("birthday", birthday);
        request.execute();
    }

    /**
     * Non-lenient parsing rejects impossible dates such as 1995-02-30. The length test of 10
     * demands zero padding: "1995-3-8" would parse but has length 8 and fails. Empty text fails on
     * length.
     */
    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return text.length() == 10 && format.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private void openMain() {
        // Opens MainActivity with the extra "jumptowhere" set to "0"; both the skip button and a
        // saved profile end here.
        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
    }
}
