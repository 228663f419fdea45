/*
 * Collects a phone number and an SMS code and hands them back to the calling screen as an activity
 * result, without binding anything itself. On start it fetches an auth code into the shared
 * AppConfig when none is stored there. Tapping the get-code view checks the number and, if no
 * countdown is running, sends a signed SMS request; its success starts a 60 second countdown and
 * marks a code as requested. The confirm view returns result 102 with the tel and code extras only
 * after that request has succeeded, and the back button returns 101 with no data.
 */
package com.brasanix.mitao.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.login.SignCodeData;

public class BindPhoneActivity extends JGActivityBase implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private String phone;
    private TextView loginView;
    private SmsCountDownTimer timer;
    //0未请求验证码 1倒计时中
    private int codeState=0;
    private InputMethodManager inputMethodManager11;
    /**
     * Set when the SMS request succeeds and never cleared, so it stays true after the countdown
     * ends.
     */
    private boolean codeRequested=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bindphone);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.setResult(101);
                BindPhoneActivity.this.finish();
            }
        }, 1);
        showTitleWithColorAndSize("绑定手机号",getResources().getColor(R.color.color_black),1,20);
        inputMethodManager11 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_bindphone).setOnClickListener(this);
        loginView= (TextView) findViewById(R.id.jgTVlogin);
        phoneEdit= (EditText) findViewById(R.id.jgETtel);
        codeEdit= (EditText) findViewById(R.id.jgETcode);
        getCodeView= (TextView) findViewById(R.id.jgTVgetcode);
        getCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The auth code lives in static AppConfig, so the request is skipped when a value has
        // already been stored.
        if(AppConfig.authCode.isEmpty()){
            requestAuthCode();
        }
    }


    private void requestAuthCode() {
        BaseRequestTask<SignCodeData> task=new BaseRequestTask<SignCodeData>(true,"api/uc/auth/code/get", this,SignCodeData.class) {
            @Override
            public void onSuccess(SignCodeData data) {
                // Overwrites the shared value, so later isEmpty checks skip the request.
                AppConfig.authCode=data.getResult().getCode();
            }

            @Override
            public void onError(ErrorRequest request) {
                super.onError(request);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }
        };
        task.addParam("application_type", AppConfig.applicationType);
        task.addParam("client_id", AppConfig.clientId);
        task.addParam("client_secret", AppConfig.clientSecret);
        task.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVgetcode:
                if(AppConfig.authCode.isEmpty()){
                    // This request runs asynchronously, so the SMS request below is sent without
                    // waiting for it.
                    requestAuthCode();
                }
                phone=phoneEdit.getText().toString().trim();

                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(this, "请输入手机号");
                    return;
                }
                if (!PhoneUtil.isMobile(phone)) {
                    ToastUtil.show(this, "手机号格式不正确");
                    return;
                }
                sendSmsCode();
                break;
            case R.id.jgTVlogin:
                if (codeRequested) {
                    String telphone = phoneEdit.getText().toString().trim();
                    if (StringUtil.isEmpty(telphone)) {
                        ToastUtil.show(this, "请输入手机号");
                        return;
                    }
                    if (!PhoneUtil.isMobile(telphone)) {
                        ToastUtil.show(this, "手机号格式不正确");
                        return;
                    }
                    String code = codeEdit.getText().toString().trim();
                    // Any code shorter than six characters is rejected, and longer ones pass.
                    if (code.length() < 6) {
                        ToastUtil.show(this, "请输入验证码");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("tel", telphone);
                    intent.putExtra("code", code);
                    // The caller reads the tel and code extras under result code 102 and does the
                    // binding itself.
                    BindPhoneActivity.this.setResult(102, intent);
                    BindPhoneActivity.this.finish();
                } else {
                    String telphone = phoneEdit.getText().toString().trim();
                    if (StringUtil.isEmpty(telphone)) {
                        ToastUtil.show(this, "请输入手机号");
                        return;
                    }
                    if (!PhoneUtil.isMobile(telphone)) {
                        ToastUtil.show(this, "手机号格式不正确");
                        return;
                    }
                    String code = codeEdit.getText().toString().trim();
                    if (code.length() < 6) {
                        ToastUtil.show(this, "请输入验证码");
                        return;
                    } else {
                        ToastUtil.show(this, "请先获取验证码");
                        return;
                    }
                }
                break;
            case R.id.layout_bindphone:
                if (inputMethodManager11.isActive()) {
                    // Tapping the layout background hides the keyboard, using the code field's
                    // window token.
                    inputMethodManager11.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    private void sendSmsCode() {
        // 60000 ms with 1000 ms ticks; the timer is started only from the request's success
        // callback.
        timer= new SmsCountDownTimer(60000, 1000);
        // While codeState is 1 the countdown is running and no request is sent, and onFinish sets
        // it back to 0.
        if(codeState==0){  // 未请求过验证码点击后请求验证码
            // The sign starts as the MD5 of the phone. The phone's characters at even indices are
            // appended to it, then the current time in milliseconds, and the whole string is
            // hashed again. That same time string is sent as the code parameter.
            String sig1= Md5Util.encode(phone);
            StringBuffer sb=new StringBuffer(sig1);
            String code=String.valueOf(System.currentTimeMillis());
            String keyword=pickOddChars(phone,sb);
            keyword=keyword.toString()+code;
            Logger.log("tel==" + keyword);
            String sig2= Md5Util.encode(keyword);
            Logger.log("sig2==" + sig2);
            BaseRequestTask<ReturnData> task=new BaseRequestTask<ReturnData>(true,"/api/uc/sms/code/get/v3", this,ReturnData.class) {
                @Override
                public void onSuccess(ReturnData data) {
                    codeState=1;
                    timer.start();
                    codeRequested=true;
                }

                @Override
                public void onError(ErrorRequest request) {
                    super.onError(request);
                }
            };
            task.addParam("phone", phone);
            task.addParam("code", code);
            task.addParam("sign", sig2);
            task.addParam("msgType", "");
            task.execute();
        }
    }

    /**
     * Appends to sb the characters of tel at indices 0, 2, 4 and so on, stopping before the last
     * index, and returns the buffer's text. For example, "abcdefg" adds "ace": i runs 1, 3, 5, and
     * index 6 is never reached. An empty or one-character tel adds nothing.
     */
    public String pickOddChars(String tel,StringBuffer sb){
        for(int i=1;i<tel.length();i++){
            if(i%2!=0){
                sb.append(tel.charAt(i-1));
            }
        }
        return sb.toString();
    }

    class SmsCountDownTimer extends CountDownTimer{
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability so a new code can be requested once codeState is
            // back at 0.
            getCodeView.setText("获取验证码");
            getCodeView.setClickable(true);
            codeState=0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Whole seconds are shown by integer division, so 59500 ms shows 59. The view stays
            // unclickable until onFinish.
            getCodeView.setText(millisUntilFinished/1000+"秒");
        }
    }
}
