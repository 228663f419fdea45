/*
 * Checks the currently bound phone before the user moves on to binding a new one. The stored phone
 * is shown masked; the get-code button sends a signed SMS request and, on success, runs a
 * 60-second countdown whose ticks keep the button unclickable. Submit with a non-empty code
 * verifies it and opens BindNewPhoneActivity for a result, and when that screen returns RESULT_OK
 * this one finishes too.
 */
package com.brasanix.mitao.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.AppUtils;

/**
 * 更绑手机号   -- 原手机号校验界面
 * */
public class ModifyPhoneActivity extends JGActivityBase implements View.OnClickListener, OnCountdownListener
{
	private TextView oldPhoneText;
	private EditText codeEdit;
	private TextView getCodeButton;
	private TextView submitButton;
	private String phone;
	/**
	 * Created anew on each code request; its ticks arrive in this activity's onTick and onFinish.
	 */
	private CountDownHelper countdownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentLayout(R.layout.activity_modifyphone_init);
			showTitle("更绑手机号");
			addFinishBackButton();
			initView();
			initData();
		} catch (Exception e) { }
	}
	
	@Override
	protected void initView()
	{
		oldPhoneText = (TextView) findViewById(R.id.tv_modifyphone_oldtelValue);
		codeEdit = (EditText) findViewById(R.id.edit_modifyphone_code);
		getCodeButton = (TextView) findViewById(R.id.tv_modifyphone_getcode);
		submitButton = (TextView) findViewById(R.id.tv_modifyphone_submit);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		findViewById(R.id.layout_root).setOnClickListener(this);
	}
	
	@Override
	protected void initData()
	{
		// Masks characters 3 to 6 of the stored phone, e.g. "12345678901" becomes "123****8901"; a
		// value shorter than 3 characters makes replace throw.
		phone = PrefsHelper.getString(this, "user_tel");
		StringBuffer buffer = new StringBuffer(phone);
		buffer.replace(3, 7, "****");
		oldPhoneText.setText(buffer.toString());
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_root:
			// Tapping the root layout hides the soft keyboard opened for the code field.
			if (inputMethodManager.isActive())
			{
				inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
			}
			break;
		case R.id.tv_modifyphone_getcode:
			sendSmsCode();
			break;
		case R.id.tv_modifyphone_submit:
			if (! codeEdit.getText().toString().isEmpty())
			{
				verifySmsCode();
			}else{
				ToastUtil.show(this, "请输入验证码");
			}
			break;
		}
	}
	
	/**
	 * 发送验证码
	 * */
	public void sendSmsCode()
	{
		// 在当前界面显示倒计时
		countdownTimer = new CountDownHelper(60 * 1000, 1000);
		countdownTimer.setListener(this);
		
		// The sign is the MD5 of AppUtils.pickOddChars applied to the phone and its MD5 text,
		// followed by the current time in milliseconds; that same time string is sent as code, so
		// the server receives both parts of the signed value.
		String sig = Md5Util.md5(phone);
		StringBuffer buffer = new StringBuffer(sig);
		String code = String.valueOf(System.currentTimeMillis());
		String tel = AppUtils.pickOddChars(phone, buffer).toString() + code;
		Logger.log("tel==" + tel);
		
		String sig2 = Md5Util.md5(tel);
		Logger.log("sig2==" + sig2);
		BaseRequestTask<ReturnData> request = new BaseRequestTask<ReturnData>(true, "/api/uc/sms/code/get/v3", this, ReturnData.class)
		{
			@Override
			public void onSuccess(ReturnData data)
			{	
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button clickable.
				countdownTimer.start();
			}
			
			@Override
			public void onError(ErrorRequest errReq)
			{
				super.onError(errReq);
			}
		};
		request.addParam("phone", phone);
		request.addParam("code", code);
		request.addParam("sign", sig2);
		request.addParam("msgType", "HBSJH");
		request.execute();
	}
	
	/**验证验证码*/
	public void verifySmsCode()
	{
		BaseRequestTask<ReturnData> request = new BaseRequestTask<ReturnData>(true, "/api/sms/code/verify/v3", this, ReturnData.class)
		{
			@Override
			public void onSuccess(ReturnData data)
			{	
				// Request code 22 is not checked in onActivityResult; any RESULT_OK closes this
				// screen.
				startActivityForResult(new Intent(ModifyPhoneActivity.this, BindNewPhoneActivity.class), 22);
			}
			
			@Override
			public void onError(ErrorRequest errReq)
			{
				super.onError(errReq);
			}
		};
		request.addParam("phone", phone);
		request.addParam("verifyCode", codeEdit.getText().toString());
		request.addParam("msgType", "HBSJH");
		request.execute();
	}

	@Override
	public void onFinish()
	{
		getCodeButton.setText("获取验证码");
		getCodeButton.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		getCodeButton.setClickable(false);
		// Shows whole seconds left, e.g. 45300 ms becomes "45秒"; onFinish restores the label and
		// clickability.
		getCodeButton.setText((millisUntilFinished / 1000) + "秒");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			finish();
		}
	}
}
