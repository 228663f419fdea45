/*
 * Collects a guest's basic details and stores them as a new local record. The user enters a
 * nickname and an optional phone, picks gender by tapping one of two icons, picks height from a
 * picker and birthday from a date picker. Tapping the focus area or opening a picker hides the
 * keyboard. age starts as the current year minus 1990 and changes only when a birthday is
 * accepted. Submit checks the input, writes the record to preferences under a numbered key, raises
 * the stored count and opens VisitorDetailActivity with that number.
 */
package com.brasanix.mitao.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.DatePicker;
import com.fensato.www.custom.HeightPicker;
import com.brasanix.mitao.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 体测-录入个人基本信息
 */
public class MeasureBaseInforActivity extends JGActivityBase implements View.OnClickListener{

	/**
	 * Gender code kept as a string and written into the record as it is.
	 */
	private String gender = "2";//1-男，2-女
	private String birthday = "";
	private String height = "";
	private String nickname = "";
	private String phone = "";
	/**
	 * The age is set from the 1990 default year shown in the label until a birthday is picked.
	 */
	private int age = 27;

	private ImageView femaleIcon;
	private ImageView maleIcon;
	private TextView submitView, heightView, ageView;
	private EditText nicknameInput, phoneInput;
	/**
	 * Read once in initView; used for age and as the date picker's last year.
	 */
	private int currentYear;

	private InputMethodManager inputManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_h_baseinfor);
		addFinishBackButton();
		showTitle("基本信息");
		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.changeFocus).setOnClickListener(this);

		heightView = (TextView) findViewById(R.id.jgTVheight);
		heightView.setOnClickListener(this);

		femaleIcon = (ImageView) findViewById(R.id.jgIVnv);
		femaleIcon.setOnClickListener(this);
		maleIcon = (ImageView) findViewById(R.id.jgIVnan);
		maleIcon.setOnClickListener(this);

		submitView = (TextView) findViewById(R.id.jgTVsubit);
		submitView.setOnClickListener(this);

		nicknameInput = (EditText) findViewById(R.id.jgETnickname);
		phoneInput = (EditText) findViewById(R.id.jgETtel);
		ageView = (TextView) findViewById(R.id.jgTVage);
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Matches the 1990 year shown in the label below, until a birthday is picked.
		age = currentYear - 1990;
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
		month = month + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Parts are not zero-padded: month 3, day 5 gives "1990-3-5".
		ageView.setText("1990-" + month + "-" + day);
		ageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.jgTVheight:
				hideKeyboard();
				showHeightPicker();
				break;
			case R.id.changeFocus:
				hideKeyboard();
				break;
			case R.id.jgIVnv:
				femaleIcon.setBackgroundResource(R.drawable.nvshi);
				maleIcon.setBackgroundResource(R.drawable.nonanshi);
				gender = "2";
				Logger.debug(gender);
				break;
			case R.id.jgIVnan:
				femaleIcon.setBackgroundResource(R.drawable.nonvshi);
				maleIcon.setBackgroundResource(R.drawable.nanshi);
				gender = "1";
				Logger.debug(gender);
				break;
			case R.id.jgTVage:
				hideKeyboard();
				showBirthdayPicker();
				break;
			case R.id.jgTVsubit:
				submitVisitor();
				break;
			default:break;
		}
	}

	/**
	 * 添加成员
	 */
	private void submitVisitor(){
		nickname = nicknameInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		// The birthday text is read, but the record stores age instead.
		birthday = ageView.getText().toString();
		height = heightView.getText().toString();
		// An empty nickname only shows a toast and saves nothing.
		if(StringUtil.isEmpty(nickname)){
			ToastUtil.show(this, "请输入昵称");
		}
		else{
			// A non-empty phone must pass the mobile number check or submission stops; an empty
			// phone is saved as "6666".
			if(phone.length() > 0){
				if(!PhoneUtil.isMobileNumber(phone)){
					ToastUtil.show(this, "手机号格式不正确");
					return;
				}
			}
			else{
				phone = "6666";
			}
			/*
			注册人员
			成员id(未注册成员id为‘no’) 身高 年龄 昵称  手机号 性别
			 */
			int num = PrefsHelper.getInt(this, "visitor_num");
			// Fields are joined with "%#@#%" in the order no, height, age, nickname, phone,
			// gender, for example "no%#@#%170%#@#%34%#@#%nick%#@#%6666%#@#%2".
			String child = "no" + "%#@#%" + height + "%#@#%" + age+ "%#@#%" + nickname + "%#@#%" + phone + "%#@#%" +gender;
			Logger.debug(child);
			// The record goes under the current count, and the count is then raised so the next
			// submit uses the next key.
			PrefsHelper.putString(this, "visitor_single" + num, child);
			PrefsHelper.putInt(this, "visitor_num", num+1);
			ToastUtil.show(this, "添加成功");
			Logger.debug("success");
			// The record's number is passed as the string extra "id".
			ActivityNavigator.start(this, VisitorDetailActivity.class, true, true, "id", num+"");
		}
	}

	/**
	 * 选择身高
	 */
	private void showHeightPicker(){
		HeightPicker picker = new HeightPicker.Builder(this, new HeightPicker.OnHeightSelectedListener() {
			@Override
			public void onHeightSelected(int value) {
				// Only the number is shown, without the unit.
				heightView.setText("" + value);
			}
		})
				.setConfirmText("确定")
				.setCancelText("取消")
				.setTextSize(16)
				.setItemHeight(30)
				.setTextColor(Color.parseColor("#838383"))
				.setDividerColor(Color.parseColor("#838383"))
				.setMinValue(140)
				.setMaxValue(211)
				.setUnit("cm")
				.setCyclic(false)
				.build();
		// The position is an index from the 140 cm minimum, so 30 preselects 170 cm.
		picker.setSelectedValue(30);
		picker.show(this);
	}

	/**
	 * 选择生日
	 */
	private void showBirthdayPicker(){
		DatePicker picker = new DatePicker.Builder(this, new DatePicker.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month, int day, String msg) {
				try {
					Logger.debug(DateFormatter.dateToMillis(msg));
					Logger.debug("" + System.currentTimeMillis());
					// 选择的日期晚于今天
					if(Long.parseLong(DateFormatter.dateToMillis(msg)) > System.currentTimeMillis()){
						ToastUtil.show(getApplicationContext(), "亲，不能选择大于今天的日期！");
					}
					// 选择的日期早于或等于今天
					else{
						// Only years are subtracted, so month and day are ignored: a birthday late
						// last year gives age 1 at the start of this year.
						age = currentYear - year;
						ageView.setText(msg);
					}
				} catch (ParseException e) {
					// A parse failure is only logged, which leaves age and the label unchanged.
					e.printStackTrace();
				}
			}
		})
				.confirmText("确定")
				.cancelText("取消")
				.textSize(16)
				.minYear(1950)
				.maxYear(currentYear)
				.build();
		picker.setSelectedYear(40);
		picker.showWithAnimation(this);
	}

	/**
	 * 收起输入键盘
	 */
	public void hideKeyboard(){
		// Uses the nickname field's window token, and does nothing when the input method is not
		// active.
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
		}
	}
}
