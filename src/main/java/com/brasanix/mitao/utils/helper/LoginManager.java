/*
 * Keeps the phone, type, secret and openId on one shared instance. requestVerifyCode copies them
 * and runs the authorization-code request. Its success callback then runs the login request, which
 * reads the code back from AppConfig.authCode. Call the setters before requestVerifyCode: a later
 * change does not reach a login already under way. The openId is used once and cleared as soon as
 * a request starts.
 */
package com.brasanix.mitao.utils.helper;

import android.content.Context;
import android.util.Base64;

import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.login.SignCodeData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.fensato.www.http.BaseRequestTask;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Logs a phone number in at the user centre: first an authorization code
 * (api/uc/auth/code/get, with the app's client id and secret, kept in AppConfig.authCode), then
 * api/uc/auth/login.json. Login type "1" sends the SMS code as verifyCode; type "3" sends the
 * RSA-encrypted password (set through setVerifyCode) as pwd. A refusal is shown as the server's
 * message; success goes to the callback.
 */
public class LoginManager {

    /** The user centre's RSA public key (X.509, base64): passwords travel encrypted with it. */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWqvL4KD/vDTA5LP3t8U9iHw5HaY/EoNJPGaXH2/ANpS/Qpy9GrzoX7DivkShHtGn5+FdDbF238fr14Egksw7t5Hrvy/o8TrTXHh8W4BXgdnid+oWpIZgshEcCE9pTe66lPhdBquZrQ03XIaz/WyQK9rnwlzU0pWSBPAlc1RjMxQIDAQAB";

    public interface LoginCallback {
        void onLoginSuccess(SuccessLoginData data);
    }

    private static final LoginManager INSTANCE = new LoginManager();

    private String phone = "";
    /**
     * Default "1": without setLoginType, the secret is sent as verifyCode.
     */
    private String loginType = "1";
    private String verifyCode = "";
    private String openId = "";

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** The SMS code for type "1", or the encrypted password for type "3". */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** A WeChat/QQ/Weibo account to bind to the phone on this login ("" for none). */
    public void setOpenId(String openId) {
        // A null becomes "", so the login request always carries an openId value.
        this.openId = openId == null ? "" : openId;
    }

    /** The password encrypted with the user centre's public key (RSA, PKCS#1), URL-safe base64. */
    public String encryptWithRsa(String password) {
        try {
            // The key is decoded and rebuilt on every call. Any failure here or in the cipher
            // becomes an IllegalStateException, so callers never get a null or empty result.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A single doFinal: the UTF-8 password must fit in one RSA block of this key, less the
            // PKCS#1 padding. That padding is random, so the same password gives a different text
            // each time.
            byte[] sealed = cipher.doFinal(password.getBytes("utf-8"));
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_PADDING drops the
            // trailing '='. The text can therefore go into a form field or query without escaping.
            return Base64.encodeToString(sealed, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException("RSA unavailable", e);
        }
    }

    /** Gets an authorization code, then logs in with what was set; the callback gets the session. */
    public void requestVerifyCode(final Context context, final LoginCallback callback) {
        // The values are copied now, so a setter called later on this shared instance cannot
        // change a login already under way.
        final String phone = this.phone;
        final String type = this.loginType;
        final String secret = this.verifyCode;
        final String openId = this.openId;
        // Clearing it makes a binding apply to one login only; the next call sends "" unless
        // setOpenId is called again.
        this.openId = "";
        BaseRequestTask<SignCodeData> codeTask = new BaseRequestTask<SignCodeData>(false, "api/uc/auth/code/get", context, SignCodeData.class) {
            @Override
            public void onSuccess(SignCodeData data) {
                // The code is stored globally because login reads it from AppConfig, not from this
                // callback.
                AppConfig.authCode = data.getResult().getCode();
                login(context, phone, type, secret, openId, callback);
            }
        };
        codeTask.addParam("application_type", AppConfig.applicationType);
        codeTask.addParam("client_id", AppConfig.clientId);
        codeTask.addParam("client_secret", AppConfig.clientSecret);
        codeTask.execute();
    }

    private void login(Context context, String phone, String type, String secret, String openId, final LoginCallback callback) {
        BaseRequestTask<SuccessLoginData> loginTask = new BaseRequestTask<SuccessLoginData>(true, "api/uc/auth/login.json", context, SuccessLoginData.class) {
            @Override
            public void onSuccess(SuccessLoginData data) {
                callback.onLoginSuccess(data);
            }
        };
        loginTask.addParam("phone", phone);
        loginTask.addParam("code", AppConfig.authCode);
        loginTask.addParam("type", type);
        loginTask.addParam("openId", openId);
        // Example: type "3" posts the secret as pwd; type "1", or any other type, posts it as
        // verifyCode.
        loginTask.addParam("3".equals(type) ? "pwd" : "verifyCode", secret);
        loginTask.execute();
    }
}
