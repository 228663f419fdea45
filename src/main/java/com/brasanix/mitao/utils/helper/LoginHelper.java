/*
 * Collects a phone number, login type and encrypted password on one shared instance, then hands
 * them to LoginManager's shared instance and passes its success on to the caller's listener. Call
 * the setters before login, because login reads the fields when it runs.
 */
package com.brasanix.mitao.utils.helper;

import android.content.Context;

import com.brasanix.mitao.entity.login.SuccessLoginData;

/**
 * Password login (LoginNewActivity): the password is encrypted for the user centre, then
 * LoginManager logs in with login type "3".
 */
public class LoginHelper {

    public interface OnLoginListener {
        void onLoginSuccess(SuccessLoginData data);
    }

    private static final LoginHelper INSTANCE = new LoginHelper();

    private String phone = "";
    /**
     * Defaults to "3", the type for which LoginManager posts the secret as pwd and not as
     * verifyCode.
     */
    private String loginType = "3";
    private String password = "";

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public String encodePassword(String password) {
        return LoginManager.getInstance().encryptWithRsa(password);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** The password as encodePassword returned it. */
    public void setPassword(String password) {
        this.password = password;
    }

    public void login(Context context, final OnLoginListener listener) {
        LoginManager manager = LoginManager.getInstance();
        manager.setPhone(phone);
        manager.setLoginType(loginType);
        // The password goes into LoginManager's verifyCode slot; for type "3" it is posted as pwd.
        manager.setVerifyCode(password);
        manager.requestVerifyCode(context, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess(SuccessLoginData data) {
                listener.onLoginSuccess(data);
            }
        });
    }
}
