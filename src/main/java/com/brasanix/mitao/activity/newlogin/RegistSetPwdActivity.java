/*
 * Sets the login password as the second registration step, then signs the user in. The phone and
 * SMS code arrive as Intent extras from the previous step. The password field accepts up to 12
 * characters that pass PhoneUtil.isValidInput, and its visibility can be toggled. On next, the
 * text goes through LoginManager.encryptWithRsa and is posted with the phone and code. On success
 * the same LoginManager is set to login type 3 with the encrypted password and asked to log in; it
 * reports back through onLoginSuccess, which stores the session in preferences and opens
 * LoginFinishActivity.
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

import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.utils.helper.LoginManager;
import com.brasanix.mitao.utils.helper.TextViewStyler;

public class RegistSetPwdActivity extends JGActivityBase implements TextWatcher, View.OnClickListener, LoginManager.LoginCallback {

	private TextView titleView,codeHintView, nextButton;
	private EditText passwordEdit;
	private ImageView clearButton, visibleButton;
	/**
	 * True while the password is shown as plain text; the visibility case in onClick flips it
	 * together with the icon.
	 */
	private boolean isWhich = false;//是否可见密码
	/**
	 * Assigned only in the next-button case of onClick, so the success callback in submitPassword
	 * relies on that click path having run first.
	 */
	private LoginManager loginManager;
	/**
	 * encryptedPwd is kept as a field because the success callback reuses it after the request
	 * returns.
	 */
	private String phone = "",verifyCode="",encryptedPwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_loginregist);
		super.immersionBar.titleBar(titleContainer).statusBarDarkFont(true, (float)0).statusBarColor(android.R.color.transparent).init();
		// These keys match the extras RegistNewActivity passes after a successful code check.
		phone = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("verifyCode");
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		findViewById(R.id.layout_loginroot).setOnClickListener(this);
		findViewById(R.id.imgbtn_loginnew_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_loginnew_loginhint);
		titleView.setText("注册");
		passwordEdit = (EditText) findViewById(R.id.edit_loginregist_input);
		passwordEdit.setHint("设置登录密码");
		findViewById(R.id.tv_loginnew_forgetpwd).setVisibility(View.GONE);
		findViewById(R.id.tv_loginnew_code).setVisibility(View.GONE);
		codeHintView = (TextView) findViewById(R.id.tv_loginregist_codehint);
		nextButton = (TextView) findViewById(R.id.tv_loginregist_next);
		clearButton = (ImageView) findViewById(R.id.img_loginnew_clear);   
		visibleButton = (ImageView) findViewById(R.id.img_loginnew_visible);
		clearButton.setOnClickListener(this);
		visibleButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
	}
	
	@Override
	protected void initData() {
		// 限制最长12位，并过滤不符合规则的输入
		InputFilter[] filters = {new android.text.InputFilter.LengthFilter(12),
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart,int dend) {
						// Checks the whole incoming source text. Returning an empty string drops
						// the insertion, and null keeps it as typed. The length filter comes first
						// in the array, so input is capped at 12 before this check.
						if (!PhoneUtil.isValidInput(source.toString())) {
							return "";
						} else {
							return null;
						}
					}
				}};
		passwordEdit.setFilters(filters);
		// Starts masked, which matches isWhich being reset to false and the unvisible icon set
		// just below.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
		
		isWhich=false;//是否可见密码
		visibleButton.setBackgroundResource(R.drawable.icon_unvisible);
		
		// Registered after the filters and masking are in place; onDestroy removes it again.
		passwordEdit.addTextChangedListener(this);
	}
	
	public void submitPassword(String encryptedPwd) {
		BaseRequestTask<ReturnData> requestTask = new BaseRequestTask<ReturnData>(false, "api/uc/auth/login/pwd/set.json", this, ReturnData.class) {
            @Override
			public void onSuccess(ReturnData data) {
            	// LoginManager is a shared instance, so these setters prepare its state for the
            	// requestVerifyCode call that follows. The encrypted password goes in as the
            	// verify code, with login type 3, and this activity receives the result as the
            	// callback.
            	loginManager.setLoginType("3");
        		loginManager.setPhone(phone);
        		loginManager.setVerifyCode(RegistSetPwdActivity.this.encryptedPwd);//设置为密码
        		loginManager.requestVerifyCode(getApplicationContext(), RegistSetPwdActivity.this);
            }
			@Override
			public void onError(ErrorRequest errorRequest) {
				super.onError(errorRequest);
			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
			}
        };
        // pwd is the method parameter, the same value the click handler also stored in the
        // encryptedPwd field.
        requestTask.addParam("phone", phone);
		requestTask.addParam("verifyCode", verifyCode);
        requestTask.addParam("pwd", encryptedPwd);
        requestTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_loginroot:
			inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
			break;
		case R.id.imgbtn_loginnew_back://返回
			onBackPressed();
			break;
		case R.id.img_loginnew_clear://清空输入框
			passwordEdit.getText().clear();
			break;
		case R.id.img_loginnew_visible://是否可见密码
			if (isWhich) {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// After the transformation method changes, the cursor is moved back to the end of
				// the text so typing continues from there.
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				isWhich=false;
				visibleButton.setBackgroundResource(R.drawable.icon_unvisible);
			} else {
				// HideReturnsTransformationMethod shows the characters as plain text.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				isWhich=true;
				visibleButton.setBackgroundResource(R.drawable.icon_visible);
			}
			break;
		case R.id.tv_loginregist_next://下一步
			loginManager = LoginManager.getInstance();
			encryptedPwd = loginManager.encryptWithRsa(passwordEdit.getText().toString());
			submitPassword(encryptedPwd);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLoginSuccess(SuccessLoginData info) {
		PrefsHelper.put(this, "isLogin", true);//设置为已登录
		// The access token and unique code are read from the nested result of the login reply.
		PrefsHelper.put(this, "token", info.getResult().getData().getAccess_token());
		PrefsHelper.put(this, "userID", info.getResult().getData().getUniqueCode());
		
		startActivityWithFade(LoginFinishActivity.class, true, true);//注册成功
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity as the password field's text watcher.
		passwordEdit.removeTextChangedListener(this);
		hideSoftInputIfActive();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		//设置下一步按钮样式
		if (s.length() <6) {
			// With the 12-character cap, the enabled style covers lengths 6 through 12; for
			// example, 5 characters stay disabled and 6 switch to enabled.
			TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
		} else {
			TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
		}
	}
}
