/*
 * Shows a full-screen popup with three looping wheels for year, month and day, built from a
 * Builder that supplies the year range, texts, colours and the start date. The selection is kept
 * as zero-based wheel indices: the year counts from minYear, and month and day count from zero.
 * Any change of year or month rebuilds the day list so it matches that month's length. The
 * constructor turns the start date into these indices before the view is inflated, then builds the
 * lists from them. Confirm turns the indices into one-based numbers and a padded text for the
 * listener, while cancel or a tap on the backdrop only slides the panel away.
 */
package com.fensato.www.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fensato.www.R;
import com.fensato.www.custom.port.LoopView;
import com.fensato.www.custom.port.OnLoopChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 自定义循环时间选择器
 */
public class DatePicker extends PopupWindow implements View.OnClickListener {

	private int minYear;
	private int maxYear;

	private String cancelText;
	private String confirmText;

	private Context context;

	public LoopView yearPicker, monthPicker, dayPicker;

	public Button cancelButton, confirmButton;

	public View popupView;

	public View pickerContainer;

	private OnDateSelectedListener listener;

	/**
	 * Zero-based indices into years, months and days; a selectedYearOffset of 0 means minYear.
	 * onClick reads only these to build the result.
	 */
	private int selectedYearOffset = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;

	List<String> years = new ArrayList<String>();
	List<String> months = new ArrayList<String>();
	List<String> days = new ArrayList<String>();

	private int cancelColor;
	private int confirmColor;
	private int textSize;
	private int titleSize;

	private boolean inverted;

	public DatePicker(Builder builder) {
		this.minYear = builder.minYear;
		this.maxYear = builder.maxYear;
		this.cancelText = builder.cancelText;
		this.confirmText = builder.confirmText;
		this.context = builder.context;
		this.listener = builder.listener;
		this.cancelColor = builder.cancelColor;
		this.confirmColor = builder.confirmColor;
		this.textSize = builder.textSize;
		this.titleSize = builder.titleSize;
		this.inverted = builder.inverted;
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Passes false because the wheels are not inflated yet, so only the indices are set here;
		// initView then seeds the wheels from them.
		setDate(builder.defaultDate, false);
		initView();
	}

	private void initView() {
		popupView = LayoutInflater.from(context).inflate(inverted ? R.layout.layout_date_picker_inverted : R.layout.layout_date_picker, null);
		cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
		cancelButton.setTextColor(cancelColor);
		cancelButton.setTextSize(textSize);
		confirmButton = (Button) popupView.findViewById(R.id.btn_confirm);
		confirmButton.setTextColor(confirmColor);
		confirmButton.setTextSize(textSize);
		yearPicker = (LoopView) popupView.findViewById(R.id.picker_year);
		monthPicker = (LoopView) popupView.findViewById(R.id.picker_month);
		dayPicker = (LoopView) popupView.findViewById(R.id.picker_day);
		pickerContainer = popupView.findViewById(R.id.container_picker);

		// Year and month together decide how many days the month has, so both listeners rebuild
		// the day list, while the day listener only records its index.
		yearPicker.setLoopListener(new OnLoopChangeListener() {

			@Override
			public void onLoopChanged(int index) {
				selectedYearOffset = index;
				updateDays();
			}
		});

		monthPicker.setLoopListener(new OnLoopChangeListener() {

			@Override
			public void onLoopChanged(int index) {
				selectedMonth = index;
				updateDays();
			}
		});

		dayPicker.setLoopListener(new OnLoopChangeListener() {

			@Override
			public void onLoopChanged(int index) {
				selectedDay = index;
			}
		});

		// 初始化年、月、日选择区域
		initLists();
		// Builds the first day wheel for the start year and month; a start day beyond that month's
		// length is clamped inside updateDays.
		updateDays();

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// A click that reaches the root view instead of a button closes the popup the same way
		// cancel does.
		popupView.setOnClickListener(this);

		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}

		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}

		this.setTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.FadeInPopWin);
		this.setContentView(popupView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * 初始年、月选择区域
	 */
	private void initLists() {
		// The range is inclusive: minYear 1950 and maxYear 1960 give 11 entries, and equal years
		// give one.
		int yearDifference = maxYear - minYear;
		for (int i = 0; i <= yearDifference; i++) {
			years.add(padTwo(minYear + i));
		}

		// Labels run 01 to 12, so the wheel index equals Calendar.MONTH, which is zero-based.
		for (int i = 0; i < 12; i++) {
			months.add(padTwo(i + 1));
		}

		yearPicker.setDataList((ArrayList<String>) years);
		yearPicker.setInitPosition(selectedYearOffset);

		monthPicker.setDataList((ArrayList<String>) months);
		monthPicker.setInitPosition(selectedMonth);
	}

	/**
	 * 计算天数
	 */
	private void updateDays() {

		// 当前在列表中选定的日期
		Calendar calendar = Calendar.getInstance();
		days = new ArrayList<String>();
		// The day is set to 1 before year and month so the lenient Calendar cannot roll over: with
		// today on the 31st and month index 1, the date would normalise into March and report 31
		// days instead of February's length.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + selectedYearOffset);
		calendar.set(Calendar.MONTH, selectedMonth);
		// getActualMaximum accounts for leap years, so month index 1 gives 29 in a leap year and
		// 28 otherwise.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < maxDays; i++) {
			days.add(padTwo(i + 1));
		}

		// Keeps the previous day when it still exists, or else moves to the last day: index 30
		// (the 31st) becomes 29 in a 30-day month.
		selectedDay = Math.min(selectedDay, maxDays - 1);
		dayPicker.setDataList((ArrayList<String>) days);
		dayPicker.setInitPosition(selectedDay);
	}

	/**
	 * 设置选中年份
	 * 
	 * @param distance
	 *            相对最小年份的偏移量
	 */
	public void setSelectedYear(int distance) {
		// The distance counts from minYear, so with minYear 1950 a distance of 5 selects 1955.
		selectedYearOffset = distance;
		yearPicker.setInitPosition(selectedYearOffset);
	}

	/**
	 * Parses a yyyy-MM-dd text into the zero-based indices; an empty text, or one that fails to
	 * parse, leaves the current selection unchanged. With format true the indices are also pushed
	 * to the three wheels, which needs initView to have run.
	 */
	public void setDate(String dateStr, boolean format) {
		if (!TextUtils.isEmpty(dateStr)) {
			long time = parseMillis(dateStr);
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			if (time != -1) {
				calendar.setTimeInMillis(time);
				// A date before minYear selects minYear.
				selectedYearOffset = Math.max(0, calendar.get(Calendar.YEAR) - minYear);
				// Calendar months and the decremented day are both zero-based, so they match the
				// wheel indices directly.
				selectedMonth = calendar.get(Calendar.MONTH);
				selectedDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
				if (format) {
					yearPicker.setInitPosition(selectedYearOffset);
					monthPicker.setInitPosition(selectedMonth);
					dayPicker.setInitPosition(selectedDay);
				}
			}
		}
	}

	/**
	 * 显示控件
	 */
	public void showWithAnimation(Activity activity) {
		// Without an activity there is no window to anchor to, so nothing is shown.
		if (activity == null) {
			return;
		}

		// Y moves from 1.0 to 0.0 of the panel's own height, so the panel starts one full height
		// below its place and slides up.
		final Animation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		translate.setDuration(400);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		pickerContainer.startAnimation(translate);
	}

	/**
	 * 关闭控件
	 */
	public void hideWithAnimation() {
		// The reverse of the show animation: the panel slides down by its own height.
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.f);

		translate.setDuration(400);
		translate.setInterpolator(new AccelerateInterpolator());
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing only when the slide ends keeps the popup on screen while the panel
				// moves out.
				dismiss();
			}
		});

		pickerContainer.startAnimation(translate);
	}

	@Override
	public void onClick(View v) {
		if (v == popupView || v == cancelButton) {
			hideWithAnimation();
		} else if (v == confirmButton) {
			if (listener != null) {
				// Index 1 for the month and index 8 for the day become month 2 and day 9, written
				// as 02 and 09 in the text.
				int year = minYear + selectedYearOffset;
				int month = selectedMonth + 1;
				int day = selectedDay + 1;

				StringBuffer sb = new StringBuffer();
				sb.append(String.valueOf(year)).append("-").append(padTwo(month)).append("-").append(padTwo(day));

				listener.onDateSelected(year, month, day, sb.toString());
			}
			// Closes after confirm whether or not a listener was given.
			hideWithAnimation();
		}
	}

	/*--------------------------------------------------自定义Builder内部静态类----------------------------------------------------------------*/
	public static class Builder {
		// 默认是否使用倒置布局
		private boolean inverted = false;
		// 默认最小年份
		private int minYear = 1900;
		// 默认最大年份
		private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		// 默认取消文字内容
		private String cancelText = "Cancel";
		// 默认确定文字内容
		private String confirmText = "Confirm";
		// 默认初始化时间，格式：yyyy-MM-dd
		private String defaultDate = defaultDate();
		// 默认取消文字颜色
		private int cancelColor = Color.parseColor("#999999");
		// 默认确认文字颜色
		private int confirmColor = Color.parseColor("#303F9F");
		// 默认文字尺寸
		private int textSize = 16;
		private int titleSize = 25;

		private Context context;

		private OnDateSelectedListener listener;

		/**
		 * Context and listener are the only required values; every other field keeps the defaults
		 * above until a setter replaces it, and each setter returns this for chaining.
		 */
		public Builder(Context context, OnDateSelectedListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder minYear(int year) {
			this.minYear = year;
			return this;
		}

		public Builder maxYear(int year) {
			this.maxYear = year;
			return this;
		}

		public Builder cancelText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder confirmText(String confirmText) {
			this.confirmText = confirmText;
			return this;
		}

		public Builder cancelColor(int cancelColor) {
			this.cancelColor = cancelColor;
			return this;
		}

		public Builder confirmColor(int confirmColor) {
			this.confirmColor = confirmColor;
			return this;
		}

		public Builder textSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder titleSize(int titleSize) {
			this.titleSize = titleSize;
			return this;
		}

		public DatePicker build() {
			// Equal years are allowed and give a one-entry year wheel; a reversed range fails
			// here, before any view is built.
			if (minYear > maxYear) {
				throw new IllegalArgumentException();
			}
			return new DatePicker(this);
		}
	}

	public interface OnDateSelectedListener {
		public void onDateSelected(int year, int month, int day, String dateDesc);
	}

	/*---------------------------------------------时间解析与数据转化处理方法-----------------------------------------------------------------*/
	/**
	 * @param dateStr
	 *            日期字符串，格式：yyyy-MM-dd
	 */
	public static long parseMillis(String dateStr) {

		// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
		// instead of failing.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		Date d = null;
		try {
			d = f.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// -1 marks a failed parse; setDate checks for it and keeps the old selection.
		return d != null ? d.getTime() : -1;
	}

	/**
	 * @return 默认初始时间
	 */
	public static String defaultDate() {
		// Keeps today's month and day under a fixed year, in the yyyy-MM-dd form that parseMillis
		// expects.
		return "2016-" + new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * in order to get the string format of month and day which is < 10
	 */
	public static String padTwo(int raw) {
		// Adds one leading zero below ten: 7 gives 07, and 12 stays 12.
		return raw < 10 ? "0" + raw : String.valueOf(raw);
	}
}
