/*
 * Walks the user through setting, resetting or changing a numeric payment password on three pages
 * of a pager that cannot be swiped, chosen by the intent's "type" extra. Types "0" and "1" start
 * on an SMS-code page: a code is requested automatically, checked with the server once six
 * characters are typed, and success moves on to the new-password page. Type "2" starts instead by
 * checking the current password with the server. The new password and its confirmation are
 * compared locally, then encrypted with RSA through RsaEncryptor and submitted, and a mismatch
 * sends the user back to type both again. Typed values live in fields shared by the page listeners
 * and the request callbacks.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.SettingPasswordAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.RsaEncryptor;
import com.brasanix.mitao.views.BannerView;
import com.brasanix.mitao.views.PasswordView;
import com.umeng.socialize.net.utils.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPayPasswordActivity extends JGActivityBase implements View.OnClickListener {
    private BannerView pager;
    private SettingPasswordAdapter adapter;
    /**
     * Always holds exactly three pages in display order, and the page-advance and mismatch steps
     * rely on that size.
     */
    private List<View> pageViews = new ArrayList<>();
    private TextView getCodeView;
    private EditText codeInput;
    private PasswordView firstPasswordView;
    private PasswordView secondPasswordView;
    private PasswordView thirdPasswordView;
    private TextView verifyCodeTitle,firstPageTitle,secondPageTitle,thirdPageTitle;
    /**
     * A new timer is created on each send request and started only after the server accepts it. It
     * is cancelled in onDestroy.
     */
    private SendCodeTimer countDownTimer;
    /**
     * The code watcher fills verifyCode, which is later sent with the new password. oldPassword is
     * set only in type "2". newPassword and confirmPassword come from the second and third pages.
     */
    private String verifyCode, newPassword, confirmPassword,oldPassword;
    /**
     * Overwritten from the intent in onCreate. It must be "0", "1" or "2", because it indexes
     * titles and keys promptsByType.
     */
    private String actionType = "0";

    /**
     * Per-type prompts for the three pages: index 0 is the first page (code or current password),
     * 1 is the new password and 2 is the confirmation.
     */
    private Map<String, String[]> promptsByType = new HashMap<>();
    /**
     * Indexed by the numeric value of actionType.
     */
    private String[] titles = new String[3];

    {
        // This instance initializer runs at construction, before onCreate, so the prompt map and
        // titles are filled before onCreate and initView read them.
        String[] setPrompts = {"首次设置需进行手机验证码验证", "设置6位数字密码，将用于余额支付", "请再次输入密码"};
        String[] resetPrompts = {"重置支付密码需进行手机验证码验证", "设置6位数字密码，将用于余额支付", "请再次输入密码"};
        String[] changePrompts = {"请输入支付密码，以验证身份", "设置6位数字密码，将用于余额支付", "请再次输入密码"};
        promptsByType.put("0", setPrompts);
        promptsByType.put("1", resetPrompts);
        promptsByType.put("2", changePrompts);
        titles[0] = "支付密码设置";
        titles[1] = "重置支付密码";
        titles[2] = "修改支付密码";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_pay_password);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        }, 1);
        // A missing or non-numeric extra makes Integer.parseInt below throw. A number outside 0 to
        // 2 overruns titles, and an unknown key gives null prompts in initView.
        actionType = getIntent().getStringExtra("type");
        showTitleWithColorAndSize(titles[Integer.parseInt(actionType)], getResources().getColor(R.color.black), 1, 18);
        // initView must run before initData, because initData attaches listeners to the views and
        // pages built there.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        pager = (BannerView) findViewById(R.id.vp_setting_password);
        // Each layout is inflated separately, so every page has its own PasswordView and title
        // view even though the ids repeat across pages.
        View verifyPage = View.inflate(SettingPayPasswordActivity.this, R.layout.layout_get_verifying_code, null);
        View firstPage = View.inflate(SettingPayPasswordActivity.this, R.layout.layout_set_password, null);
        View secondPage = View.inflate(SettingPayPasswordActivity.this, R.layout.layout_set_password, null);
        View thirdPage = View.inflate(SettingPayPasswordActivity.this, R.layout.layout_set_password, null);
        getCodeView = (TextView) verifyPage.findViewById(R.id.jgTVgetcode);
        codeInput = (EditText) verifyPage.findViewById(R.id.jgETcode);
        firstPasswordView = (PasswordView) firstPage.findViewById(R.id.passwordView);
        secondPasswordView = (PasswordView) secondPage.findViewById(R.id.passwordView);
        thirdPasswordView = (PasswordView) thirdPage.findViewById(R.id.passwordView);
        verifyCodeTitle = (TextView) verifyPage.findViewById(R.id.tv_verify_code_title);
        firstPageTitle = (TextView) firstPage.findViewById(R.id.tv_verify_code_title);
        secondPageTitle = (TextView) secondPage.findViewById(R.id.tv_verify_code_title);
        thirdPageTitle = (TextView) thirdPage.findViewById(R.id.tv_verify_code_title);
        String[] prompts = promptsByType.get(actionType);
        // In type "2" the first password page takes the place of the SMS page, so the current
        // password is typed where the code would be. In other types firstPage is built but never
        // added.
        if (actionType.equals("2")) {
            pageViews.add(firstPage);
            pageViews.add(secondPage);
            pageViews.add(thirdPage);
            firstPageTitle.setText(prompts[0]);
            secondPageTitle.setText(prompts[1]);
            thirdPageTitle.setText(prompts[2]);
        } else {
            pageViews.add(verifyPage);
            pageViews.add(secondPage);
            pageViews.add(thirdPage);
            verifyCodeTitle.setText(prompts[0]);
            secondPageTitle.setText(prompts[1]);
            thirdPageTitle.setText(prompts[2]);
        }
    }

    @Override
    protected void initData() {
        // With swiping disabled, pages change only through the setCurrentItem calls in the
        // listeners and request callbacks below.
        pager.setNoScroll(true);
        adapter = new SettingPasswordAdapter(pageViews, this);
        pager.setAdapter(adapter);
        getCodeView.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // A check fires on every edit while the text has six or more characters, so typing
                // a seventh character sends another check with the longer text.
                if (code.length() >= 6) {
                    verifyCode = code;
                    checkVerifyCode(code);
                }
            }
        });
        firstPasswordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String text) {

            }

            @Override
            public void onPasswordComplete() {
                // This page is reachable only in type "2". The stored value is verified on the
                // server before the pager advances.
                if (firstPasswordView.getPassword().length()>=6) {
                    oldPassword = firstPasswordView.getPassword();
                    verifyPayPassword();
                }
            }

            @Override
            public void onPasswordMatched(String text, boolean isMathched) {

            }
        });
        secondPasswordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String text) {
            }

            @Override
            public void onPasswordComplete() {
                if (secondPasswordView.getPassword().length()>=6) {
                    newPassword = secondPasswordView.getPassword();
                    // With three pages, the move from index 1 to 2 always passes the size check.
                    int currentItem = pager.getCurrentItem();
                    if (currentItem < pageViews.size()) {
                        pager.setCurrentItem(currentItem + 1);
                    }
                }
            }

            @Override
            public void onPasswordMatched(String pwd, boolean isMathched) {
            }
        });
        thirdPasswordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String text) {
            }

            @Override
            public void onPasswordComplete() {
                if (thirdPasswordView.getPassword().length()>=6) {
                    confirmPassword = thirdPasswordView.getPassword();
                    // The second page sets newPassword before the pager can reach this page.
                    if (newPassword.equals(confirmPassword)) {
                        if (actionType.equals("2")) {
                            changePayPassword();
                        } else {
                            submitNewPassword();
                        }
                    } else {
                        ToastUtil.showToast(SettingPayPasswordActivity.this, "两次密码输入不一致，请重新输入！");
                        // pageViews.size() - 2 is index 1, the new-password page, in every type
                        // because the list always has three pages. Both fields are cleared so the
                        // user types the pair again.
                        pager.setCurrentItem(pageViews.size() - 2);
                        secondPasswordView.clearPassword();
                        thirdPasswordView.clearPassword();
                    }
                }
            }

            @Override
            public void onPasswordMatched(String pwd, boolean isMathched) {
            }
        });
        // Only the code-based flows request an SMS code when the screen opens, since type "2" has
        // no code page.
        if (!actionType.equals("2"))
            sendSmsCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVgetcode:
                // While the timer runs, onTick makes this button unclickable, so repeat taps are
                // blocked until onFinish.
                sendSmsCode();
                break;
        }
    }

    /**
     * Requests an SMS code for the stored phone number with a sign built from three parts: the MD5
     * of the phone, then the phone's alternate characters, then the current time in milliseconds.
     * The whole string is hashed with MD5 again, and the same time string is sent as the "code"
     * parameter.
     */
    private void sendSmsCode() {
        String tel = PrefsHelper.getString(this, "user_tel");
        // The timer lasts sixty seconds and ticks every second. It is started only in onSuccess,
        // so a failed request leaves the button usable.
        countDownTimer = new SendCodeTimer(60000, 1000);
        String md5 = Md5Util.md5(tel);
        StringBuffer sb = new StringBuffer(md5);
        String curr = String.valueOf(System.currentTimeMillis());
        String rs = takeAlternateChars(tel, sb);
        // rs already holds the hash followed by the alternate characters. Appending curr ties the
        // sign to the time value sent below.
        String tels = rs.toString() + curr;
        Logger.print("tel==" + tels);
        String sig = Md5Util.md5(tels);
        Logger.print("sig2==" + sig);
        BaseRequestTask<ReturnData> returnDataBaseRequestTask = new BaseRequestTask<ReturnData>(true,
                "api/uc/sms/code/get/v3",
                SettingPayPasswordActivity.this,
                ReturnData.class) {
            @Override
            public void onSuccess(ReturnData returnData) {
                countDownTimer.start();
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };
        returnDataBaseRequestTask.addParam("phone", tel);
        returnDataBaseRequestTask.addParam("code", curr);
        returnDataBaseRequestTask.addParam("sign", sig);
        returnDataBaseRequestTask.addParam("msgType", "SZZFMM");
        returnDataBaseRequestTask.execute();
    }

    /**
     * Checks the typed code with the server, using the same message type as the send request, and
     * on success moves from the code page to the new-password page. The address comes from
     * setEncodedUrl, not from the empty path argument.
     */
    private void checkVerifyCode(String verifyCode) {
        String phone = PrefsHelper.getString(this, "user_tel");
        BaseRequestTask<ReturnData> returnDataBaseRequestTask = new BaseRequestTask<ReturnData>(true, "", SettingPayPasswordActivity.this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData returnData) {
                int currentItem = pager.getCurrentItem();
                if (currentItem < pageViews.size()) {
                    pager.setCurrentItem(currentItem + 1);
                }
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };
        returnDataBaseRequestTask.setEncodedUrl("https://oauth.shop.example/api/sms/code/verify/v3");
        returnDataBaseRequestTask.addParam("phone", phone);
        returnDataBaseRequestTask.addParam("verifyCode", verifyCode);
        returnDataBaseRequestTask.addParam("msgType", "SZZFMM");
        returnDataBaseRequestTask.execute();
    }

    /**
     * Encrypts the confirmed new password with the embedded RSA public key and submits it with the
     * stored user id and the SMS code captured earlier. Success shows a toast and closes the
     * screen.
     */
    private void submitNewPassword() {
        //公钥字串
        String pubkey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIeR6kilKTyzwUnpYlubt/5gnmoseTWne6u/WJAkVNVbDWLcSec7CYoFFrXims7kvVe/GkYygQ99uMSA8sGeKqkCAwEAAQ==";

        //base64解码
        byte[] b1 = Base64.decodeBase64(pubkey);

        // X509EncodedKeySpec treats the decoded bytes as an X.509 SubjectPublicKeyInfo encoding,
        // which the RSA KeyFactory turns into a PublicKey.
        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(b1);
        KeyFactory keyFactory = null;
        PublicKey publicKey = null;
        // If either step throws, the stack trace is printed and publicKey is still null when it is
        // passed to rsaEncrypt.
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(bobPubKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        String encryptData = RsaEncryptor.rsaEncrypt(confirmPassword, publicKey);
        Logger.log("JG", "encryptData:" + encryptData);

        BaseRequestTask<ReturnData> returnDataBaseRequestTask = new BaseRequestTask<ReturnData>(false, "", SettingPayPasswordActivity.this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData returnData) {
                ToastUtil.showToast(SettingPayPasswordActivity.this, "密码设置成功！");
                finish();
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };
        returnDataBaseRequestTask.setEncodedUrl("https://prepay.shop.example/api/pay/pwd/set.json");
        returnDataBaseRequestTask.addParam("pwd", encryptData);
        returnDataBaseRequestTask.addParam("userId", PrefsHelper.getString(this,"userID"));
        returnDataBaseRequestTask.addParam("verifyCode", verifyCode);
        returnDataBaseRequestTask.execute();
    }

    /**
     * Used only in type "2". Encrypts the current password the same way and asks the server to
     * verify it. The result string must parse to JSON whose "pwd" field equals "SUCCESS" for the
     * pager to advance. Any other value, including a missing field, shows a failure toast and
     * stays on the page.
     */
    private void verifyPayPassword() {
        //公钥字串
        String pubkey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIeR6kilKTyzwUnpYlubt/5gnmoseTWne6u/WJAkVNVbDWLcSec7CYoFFrXims7kvVe/GkYygQ99uMSA8sGeKqkCAwEAAQ==";

        //base64解码
        byte[] b1 = Base64.decodeBase64(pubkey);

        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(b1);
        KeyFactory keyFactory = null;
        PublicKey publicKey = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(bobPubKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        String encryptData = RsaEncryptor.rsaEncrypt(oldPassword, publicKey);
        Logger.log("JG", "encryptData:" + encryptData);

        BaseRequestTask<ReturnData> returnDataBaseRequestTask = new BaseRequestTask<ReturnData>(true, "", SettingPayPasswordActivity.this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData returnData) {
                String result = returnData.getResult();
                Logger.log("jg",result);
                // JSON.parse returns Object, and the cast assumes the result is a JSON object
                // rather than an array or plain value.
                JSONObject js = (JSONObject) JSON.parse(result);
                String results = null;
                try {
                    results = js.getString("pwd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("SUCCESS".equals(results)){
                    int currentItem = pager.getCurrentItem();
                    if (currentItem < pageViews.size()) {
                        pager.setCurrentItem(currentItem + 1);
                    }
                }else {
                    ToastUtil.showToast(SettingPayPasswordActivity.this,"验证失败");
                }
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };
        returnDataBaseRequestTask.setEncodedUrl("https://prepay.shop.example/api/pay/pwd/verify.json");
        returnDataBaseRequestTask.addParam("pwd", encryptData);
        returnDataBaseRequestTask.addParam("userId", PrefsHelper.getString(this,"userID"));
        returnDataBaseRequestTask.execute();
    }

    /**
     * Sends the current password, verified earlier, and the confirmed new one, each encrypted
     * separately with the same key, then closes on success.
     */
    private void changePayPassword() {
        //公钥字串
        String pubkey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIeR6kilKTyzwUnpYlubt/5gnmoseTWne6u/WJAkVNVbDWLcSec7CYoFFrXims7kvVe/GkYygQ99uMSA8sGeKqkCAwEAAQ==";

        //base64解码
        byte[] b1 = Base64.decodeBase64(pubkey);

        X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(b1);
        KeyFactory keyFactory = null;
        PublicKey publicKey = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(bobPubKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        String encryptOldPassword = RsaEncryptor.rsaEncrypt(oldPassword, publicKey);
        String encryptNewPassword = RsaEncryptor.rsaEncrypt(confirmPassword, publicKey);
        Logger.log("JG", "encryptData:" + encryptOldPassword);

        BaseRequestTask<ReturnData> returnDataBaseRequestTask = new BaseRequestTask<ReturnData>(true, "", SettingPayPasswordActivity.this, ReturnData.class) {

            @Override
            public void onSuccess(ReturnData returnData) {
                ToastUtil.showToast(SettingPayPasswordActivity.this,"修改密码成功！");
                finish();
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
            }
        };
        returnDataBaseRequestTask.setEncodedUrl("https://prepay.shop.example/api/pay/pwd/change.json");
        returnDataBaseRequestTask.addParam("pwd", encryptNewPassword);
        returnDataBaseRequestTask.addParam("oldPwd", encryptOldPassword);
        returnDataBaseRequestTask.addParam("userId", PrefsHelper.getString(this,"userID"));
        returnDataBaseRequestTask.execute();
    }

    /**
     * Appends to sb the characters at even indices 0, 2, 4 and so on, stopping before the last
     * index, and returns the whole buffer. For "12345", i runs from 1 to 4 and the odd values 1
     * and 3 read indices 0 and 2, giving "13"; index 4 is never read. A string of length 0 or 1
     * appends nothing.
     */
    public String takeAlternateChars(String param, StringBuffer sb) {
        for (int i = 1; i < param.length(); i++) {
            if (i % 2 != 0) {
                sb.append(param.charAt(i - 1)); //保存获取的字符
            }
        }
        return sb.toString();
    }

    /**
     * Hides the soft keyboard using the pager's window token. It is called before finishing on
     * back and again in onDestroy.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(pager.getWindowToken(), 0); //隐藏键盘
        }
    }

    @Override
    @RequiresApi(api = 19)
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Cancelling stops onTick and onFinish from updating getCodeView after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AppUtils.fixImmLeak(getApplication());
    }

    /**
     * Drives the get-code button. Each tick greys it out, blocks clicks and shows whole seconds
     * left; 59500 ms shows "59s" because the division truncates. Finishing restores the original
     * text, colour, background and clickability.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("获取验证码");
            getCodeView.setClickable(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_ff3b7b));
            getCodeView.setBackground(getResources().getDrawable(R.drawable.cornors_ff3b7b_stroke6));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setTextColor(getResources().getColor(R.color.color_ababab));
            getCodeView.setBackground(getResources().getDrawable(R.drawable.cornors_e5e5e5_stroke6));
            getCodeView.setClickable(false);
            getCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
