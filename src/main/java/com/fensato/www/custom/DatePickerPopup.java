/*
 * Shows a full-screen popup with a scrolling year list that slides up from the bottom and reports
 * the chosen year. DatePickerBuilder holds the defaults and checks the range. The constructor
 * copies the builder's fields and then calls initView(), which inflates the layout, styles the
 * buttons and fills the year picker through populateItems(). The year picker's listener keeps
 * selectedIndex current, and on confirm the year is derived as minYear plus that index and passed
 * to OnDateSelectedListener. Cancel, confirm and taps on the root view all close the popup through
 * dismissWithAnimation(), which slides the picker down before dismissing.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener {

    /**
     * These views are public so callers can reach them after construction; initView() assigns all
     * of them.
     */
    public LoopView yearPicker;
    public LoopView monthPicker;
    public LoopView dayPicker;
    public View contentView;
    private Context context;

    private OnDateSelectedListener dateListener;
    /**
     * Inclusive bounds of the year list; index 0 of yearItems is minYear.
     */
    private int minYear;
    private int maxYear;

    private String cancelText;
    private String confirmText;

    public Button cancelButton;

    public Button confirmButton;

    private int cancelColor;
    private int confirmColor;
    /**
     * Passed to Button.setTextSize(float), so it is read in scaled pixels.
     */
    private int textSize;
    private int extraTextSize;
    private boolean alternateLayout;
    private String suffix = "";

    public View pickerContainer;

    /**
     * An index into yearItems, not a year. The year picker's listener and setSelectedIndex()
     * update it.
     */
    private int selectedIndex = 0;
    private int reserved1 = 0;
    private int reserved2 = 0;

    List<String> yearItems = new ArrayList<>();
    List<String> monthItems = new ArrayList<>();
    List<String> dayItems = new ArrayList<>();

    /**
     * Every field must be copied before initView(), because it reads the range, colours, texts and
     * suffix to build the views.
     */
    public DatePickerPopup(DatePickerBuilder builder) {
        this.minYear = builder.minYear;
        this.maxYear = builder.maxYear;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.context = builder.context;
        this.dateListener = builder.listener;
        this.cancelColor = builder.cancelColor;
        this.confirmColor = builder.confirmColor;
        this.textSize = builder.textSize;
        this.extraTextSize = builder.extraTextSize;
        this.alternateLayout = builder.alternateLayout;
        this.suffix = builder.suffix;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    public static class DatePickerBuilder {
        private boolean alternateLayout = false;
        private Context context;
        private int minYear = 1900;
        /**
         * Evaluated when the builder is created, so the default top of the range is the current
         * year at that moment.
         */
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) ;
        private int cancelColor = Color.parseColor("#999999");
        private int confirmColor = Color.parseColor("#303F9F");
        private int textSize = 16;
        private int extraTextSize = 25;

        private String cancelText = "Cancel";
        private String confirmText = "Confirm";
        private String defaultDate = DatePickerPopup.defaultDate();

        private OnDateSelectedListener listener;
        private String suffix = "";

        /**
         * 用于处理选择完毕
         */
        public DatePickerBuilder(Context context, OnDateSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DatePickerBuilder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public DatePickerBuilder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public DatePickerBuilder setCancelText(String cancelString) {
            this.cancelText = cancelString;
            return this;
        }

        public DatePickerBuilder setConfirmText(String confirmString) {
            this.confirmText = confirmString;
            return this;
        }

        public DatePickerBuilder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public DatePickerBuilder setCancelColor(int cancelColorId) {
            this.cancelColor = cancelColorId;
            return this;
        }

        public DatePickerBuilder setConfirmColor(int confirmColorId) {
            this.confirmColor = confirmColorId;
            return this;
        }

        public DatePickerBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public DatePickerBuilder setExtraTextSize(int extraTextSize) {
            this.extraTextSize = extraTextSize;
            return this;
        }

        public DatePickerPopup build() {
            // An equal minYear and maxYear passes this check and produces a single-year list.
            if (minYear > maxYear) {
                throw new IllegalArgumentException();
            }
            return new DatePickerPopup(this);
        }

        public DatePickerBuilder setAlternateLayout(boolean alternate) {
            this.alternateLayout = alternate;
            return this;
        }
    }


    private void initView() {

        contentView = LayoutInflater.from(context).inflate(alternateLayout ? R.layout.jgdatepicker_layout : R.layout.jgdatepicker_layout, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(cancelColor);
        cancelButton.setTextSize(textSize);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setTextColor(confirmColor);
        confirmButton.setTextSize(textSize);

        yearPicker = (LoopView) contentView.findViewById(R.id.picker_year);
        monthPicker = (LoopView) contentView.findViewById(R.id.picker_month);
        dayPicker = (LoopView) contentView.findViewById(R.id.picker_day);
        pickerContainer = contentView.findViewById(R.id.container_picker);


        // The listener only records the index. Nothing is delivered until confirm is tapped, so
        // scrolling and then cancelling never calls the date listener.
        yearPicker.setLoopListener(new OnLoopChangeListener() {
            @Override
            public void onItemSelected(int item) {
                selectedIndex =  item;
            }
        });


        // Runs after the listener is set. It positions the picker at selectedIndex, which is 0
        // here, so the list opens at minYear.
        populateItems();


        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
        // Null or empty texts keep the captions defined in the layout.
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
        this.setContentView(contentView);
        // Matching both dimensions makes contentView cover the window, so a tap outside the
        // pickers and buttons lands on it and closes the popup through onClick().
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void populateItems() {

        // Years run from minYear to maxYear. For example, 1900 and 2020 give 121 entries,
        // "1900" through "2020", each followed by suffix.
        int span = (maxYear - minYear + 1);
        for (int i = 0; i < span; i++) {
            // formatTwoDigits only pads values below 10, so four-digit years are unchanged; the
            // default empty suffix leaves plain numbers.
            yearItems.add(formatTwoDigits(minYear + i) + suffix);
        }

        // The raw cast works because yearItems is created as an ArrayList.
        yearPicker.setDataList((ArrayList) yearItems);
        yearPicker.setInitPosition(selectedIndex);

    }

    public interface OnDateSelectedListener {
        void onDateSelected(int date);
    }

    /**
     * Expects an index into the year list: for example, 5 with minYear 2000 selects 2005. It moves
     * the picker as well as the stored value, so a confirm without scrolling reports that year.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        yearPicker.setInitPosition(this.selectedIndex);
    }

    /**
     * A null activity leaves the popup hidden. The popup is shown first so its container is on
     * screen when it slides up, from one full height below to its resting place, over 400 ms.
     */
    public void showAtBottom(Activity activity){
        if(activity==null){
            return;
        }
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
       this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainer.startAnimation(ta);
    }

    /**
     * The slide runs from rest to one height down over 400 ms. dismiss() waits for onAnimationEnd,
     * so the popup stays showing until the slide finishes.
     */
    public void dismissWithAnimation() {
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        pickerContainer.startAnimation(ta);
    }


    @Override
    public void onClick(View v) {
        // Cancel and taps on the background close the popup without notifying the listener.
        if (v == contentView||v == cancelButton) {
            dismissWithAnimation();
        } else if (v == confirmButton) {
            if (dateListener != null) {
                // Worked example: minYear 1900 and selectedIndex 120 give 2020, the entry shown at
                // that position.
                int year = minYear + selectedIndex;
                StringBuffer sb = new StringBuffer();
                sb.append(String.valueOf(year));
                // The listener gets the year as an int; the suffix shown in the list is not
                // included.
                dateListener.onDateSelected(year);
            }
            // The popup closes even when no listener is set.
            dismissWithAnimation();
        }
    }

    public static String defaultDate() {
        return "2016-" + new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Pads single digits with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    public static String formatTwoDigits(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }
}
