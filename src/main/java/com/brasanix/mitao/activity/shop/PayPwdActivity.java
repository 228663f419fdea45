/*
 * Shows a pop-up pay password pad that slides in over a fading background and checks the entered
 * password with the server. The keyboard opens once the slide-in ends. When the pad reports
 * finished input of at least six characters, verifyPassword encrypts the password with an embedded
 * RSA public key and posts the ciphertext with the stored user id. It then parses the reply's
 * result text as JSON. A "pwd" value of SUCCESS returns the ciphertext to the caller as the "pwd"
 * extra with RESULT_OK; any other value clears the pad and asks again. finish is overridden, so
 * closing through it plays exit animations before the activity really ends.
 */
package com.brasanix.mitao.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.PayPasswordManagerActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.RsaEncryptor;
import com.brasanix.mitao.views.PasswordView;
import com.umeng.socialize.net.utils.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class PayPwdActivity extends Activity implements View.OnClickListener {

    public RelativeLayout popBackground;
    private PasswordView passwordView;
    /**
     * Holds the plaintext entry between onInputFinished and verifyPassword, and is read only to
     * build the encrypted form.
     */
    private String password;
    private RelativeLayout popContentLayout;
    private TextView forgetPwdText;
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_pay_pwd);
        popContentLayout = (RelativeLayout) findViewById(R.id.pop_content_layout);
        popBackground = (RelativeLayout) findViewById(R.id.pop_background);
        backButton = (ImageView) findViewById(R.id.iv_back);
        passwordView = (PasswordView) findViewById(R.id.passwordView);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetPwdText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputFinished() {
                // Input shorter than six characters is ignored, so the pad keeps waiting for more.
                if (passwordView.getPassword().length() >= 6) {
                    password = passwordView.getPassword();
                    hideKeyboard();
                    verifyPassword();
                }
            }

            @Override
            public void onKeyInput(String s, boolean b) {

            }
        });

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.popup_enter_alpha);
        popBackground.startAnimation(animation);
        final Animation animations = AnimationUtils.loadAnimation(this,
                R.anim.popup_enter);
        popContentLayout.startAnimation(animations);
        // The listener is on the content slide-in, so the keyboard is forced open only after the
        // pad has finished entering.
        animations.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.showSoftInput(passwordView, InputMethodManager.SHOW_FORCED);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    @Override
    public void finish() {
        // The keyboard is hidden first so it does not stay on screen over the exit animations.
        hideKeyboard();
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.popup_exit);
        popContentLayout.startAnimation(animation);
        popBackground.clearAnimation();
        Animation animations = AnimationUtils.loadAnimation(this,
                R.anim.popup_exit_alpha);
        popBackground.startAnimation(animations);
        popContentLayout.startAnimation(animation);
        // The real finish waits for the background fade-out. overridePendingTransition(0, 0)
        // suppresses the system window transition, so only these animations are seen.
        animations.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls Activity.finish directly; calling this class's finish here would start the
                // exit animations again instead of closing.
                PayPwdActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget_pwd:
                // The typed password is cleared before the password manager opens, so it is not
                // left on the pad on return.
                passwordView.clearPassword();
                startActivity(new Intent(this, PayPasswordManagerActivity.class));
                break;
        }
    }

    private void verifyPassword() {

        // 公钥对应的 byte[] 数据
        byte[] publicEncodeBytes = Base64.decodeBase64("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIeR6kilKTyzwUnpYlubt/5gnmoseTWne6u/WJAkVNVbDWLcSec7CYoFFrXims7kvVe/GkYygQ99uMSA8sGeKqkCAwEAAQ==");
        // 构造公钥
        PublicKey publicKey = null;
        try {
            // The decoded bytes are parsed as an X.509 public key spec. If parsing fails, the
            // exceptions are only printed and publicKey is still null when handed to the
            // encryptor.
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicEncodeBytes));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        // 需要加密的数据
        String data = password;
        // 使用公钥进行加密

        String encryptData = RsaEncryptor.rsaEncrypt(data, publicKey);
        // Copied to a final local so the anonymous request callback can capture it.
        final String finalEncryptData = encryptData;
        BaseRequestTask<ReturnData> request = new BaseRequestTask<ReturnData>(true, "", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData returnData) {
                String data = returnData.getResult();
                Logger.log("jg", data);
                // The result field is itself a JSON string, and its pwd member decides the
                // outcome. A missing member leaves pwd null, which takes the failure branch.
                JSONObject jsonObject = (JSONObject) JSON.parse(data);
                String pwd = null;
                try {
                    pwd = jsonObject.getString("pwd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Comparing from the literal side keeps a null pwd on the failure branch instead
                // of throwing.
                if ("SUCCESS".equals(pwd)) {
                    Intent intent = new Intent();
                    // The caller receives the ciphertext, never the plaintext entry.
                    intent.putExtra("pwd", finalEncryptData);
                    setResult(RESULT_OK, intent);
                    // This is the overridden finish, so the activity closes only after the exit
                    // animations run.
                    finish();
                } else {
                    passwordView.clearPassword();
                    ToastUtil.show(PayPwdActivity.this, "密码不正确请重新输入");
                }
            }

            @Override
            public void onError(ErrorRequest failure) {
                super.onError(failure);
            }
        };
        request.setEncodedUrl("https://prepay.payservice.example/api/pay/pwd/verify.json");
        request.addParam("pwd", finalEncryptData);
        // The user id is read from preferences under "userID" each time a request is built.
        request.addParam("userId", PrefsHelper.getString(this, "userID"));
        request.execute();
    }


    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // 用于判断软键盘是否开启
        if (inputMethodManager.isActive()) {
            // Uses the decor view's application window token, so no particular focused view is
            // needed to hide the keyboard.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown. The annotation only marks the API level for lint checks.
        AppUtils.fixImmLeak(getApplication());
    }
}
