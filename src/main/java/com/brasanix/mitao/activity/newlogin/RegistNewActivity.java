/*
 * Drives the phone-registration step that requests an SMS code and checks it before password
 * setup. The phone number comes in through the launching Intent. The get-code button calls
 * sendSmsCode, and a successful request starts a 60-second countdown that keeps that button
 * unclickable. The next button calls verifyCode, and a successful check opens RegistSetPwdActivity
 * with the phone and the entered code. The input field takes digits only, at most six, and the
 * next button's style tracks whether six are present.
 */
package com.brasanix.mitao.activity.newlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
 * 手机号注册
 */
public class RegistNewActivity extends JGActivityBase implements View.OnClickListener{

	/**
	 * codeHintView is shown only while a countdown runs; startCountDown shows it and the countdown
	 * listener's onFinish hides it again.
	 */
	private TextView titleView,codeButton,codeHintView, nextButton;
	private EditText inputEdit;
	private String phone;
	private CountDownHelper countDownTimer;// 计数器延迟60秒发送获取验证码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loginregist);
		super.immersionBar.titleBar(titleContainer).statusBarDarkFont(true, (float)0).statusBarColor(android.R.color.transparent).init();
		// phone is required from the caller's Intent; a null value would reach Md5Util in
		// sendSmsCode.
		phone = getIntent().getStringExtra("phone");
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		findViewById(R.id.layout_loginroot).setOnClickListener(this);
		findViewById(R.id.imgbtn_loginnew_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_loginnew_loginhint);
		titleView.setText("注册");
		inputEdit = (EditText) findViewById(R.id.edit_loginregist_input);
		inputEdit.setHint("获取后输入验证码");
		// Digits only and at most six characters, so the afterTextChanged check in initData
		// reaches the enabled style only at exactly six digits.
		inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = {new InputFilter.LengthFilter(6)};
		inputEdit.setFilters(filters);
		codeButton = (TextView) findViewById(R.id.tv_registnew_getcode);
		codeButton.setVisibility(View.VISIBLE);
		codeButton.setOnClickListener(this);
		findViewById(R.id.tv_loginnew_forgetpwd).setVisibility(View.GONE);
		findViewById(R.id.tv_loginnew_code).setVisibility(View.GONE);
		findViewById(R.id.img_loginnew_clear).setVisibility(View.GONE);
		findViewById(R.id.img_loginnew_visible).setVisibility(View.GONE);
		codeHintView = (TextView) findViewById(R.id.tv_loginregist_codehint);
		nextButton = (TextView) findViewById(R.id.tv_loginregist_next);
		nextButton.setText("下一步");
		nextButton.setOnClickListener(this);
		// Starts disabled because the field is empty at creation; afterTextChanged takes over from
		// the first edit.
		TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
	}
	
	@Override
	protected void initData() {
		inputEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				//设置下一步按钮样式
				if (s.length() <6) {
					// Below six characters, for example after deleting one digit from 123456, the
					// button returns to the disabled style.
					TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
				} else {
					TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
				}
			}
		});
	}
	
	public void sendSmsCode() {
		// 生成请求签名
		String phone = Md5Util.md5(this.phone);
	    // Inside sendSmsCode the local phone is the MD5 of the number, while this.phone stays raw;
	    // the buffer holding the hash and the raw number are both handed to pickOddChars.
	    StringBuffer buff = new StringBuffer(phone);
	    // This single timestamp read is sent as the code parameter and is also the suffix hashed
	    // into sign, so both values must come from the same read.
	    String code = String.valueOf(System.currentTimeMillis());
	    String sign =  Md5Util.md5(AppUtils.pickOddChars(this.phone,buff).toString() + code);
        BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(true, "/api/uc/sms/code/get/v3",RegistNewActivity.this, ReturnData.class) {
            @Override
			public void onSuccess(ReturnData data) {
				// The countdown starts only after the request succeeds; on error the button was
				// never made unclickable and can be pressed again.
				startCountDown();
            }
			@Override
			public void onError(ErrorRequest errorRequest) {
				super.onError(errorRequest);
			}
        };
		// The raw number is sent, not its hash.
		requestTask.addParam("phone", this.phone);
		requestTask.addParam("code", code);
        requestTask.addParam("sign", sign);
		// verifyCode sends the same msgType value.
		requestTask.addParam("msgType", "SZDLMM");
        requestTask.execute();
	}

	public void verifyCode() {
		// Read at click time and captured as final, so the success callback forwards exactly the
		// code that was sent for checking.
		final String code = inputEdit.getText().toString();
		BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(false, "api/sms/code/verify/v3", RegistNewActivity.this, ReturnData.class) {
			@Override
			public void onSuccess(ReturnData data) {
				// The extra keys phone and verifyCode are the ones RegistSetPwdActivity reads in
				// onCreate.
				startActivityWithExtras(RegistSetPwdActivity.class, false, true, "phone",phone,"verifyCode",code);
			}
			@Override
			public void onError(ErrorRequest errorRequest) {
				super.onError(errorRequest);
			}
		};
		requestTask.addParam("phone", phone);
		requestTask.addParam("verifyCode", code);
		requestTask.addParam("msgType", "SZDLMM");
		requestTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_loginroot:
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			break;
		case R.id.imgbtn_loginnew_back://返回
			// countDownTimer stays null until a code request has succeeded, so this check avoids a
			// null call when leaving before that.
			if (countDownTimer != null) {
				countDownTimer.onFinish();
			}
			onBackPressed();
			break;
		case R.id.tv_registnew_getcode://获取验证码
			sendSmsCode();
			break;
		case R.id.tv_loginregist_next://下一步
			verifyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置计数器
	 */
	public void startCountDown() {
		// Total of 60000 ms with a 1000 ms tick; each successful code request creates a new helper
		// and replaces the reference.
		countDownTimer = new CountDownHelper(60000, 1000);
		countDownTimer.setListener(new OnCountdownListener() {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left by integer division, for example 59000 ms shows 59s and 999
				// ms shows 0s.
				codeButton.setText((millisUntilFinished / 1000)+"s");
			}
			
			@Override
			public void onFinish() {
				// Makes the button clickable again after startCountDown disabled it, and relabels
				// it for another request.
				codeButton.setClickable(true);
				codeButton.setText("重新发送");
				codeHintView.setVisibility(View.GONE);
			}
		});
		countDownTimer.start();
		// Disabled right after the countdown starts, so taps cannot send another code request
		// until onFinish runs.
		codeButton.setClickable(false);
		codeHintView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideSoftInputIfActive();
	}
}
