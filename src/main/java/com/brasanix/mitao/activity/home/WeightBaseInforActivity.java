/*
 * Lets the user view and edit sex, birthday and height, then saves them to the server. On start
 * the screen shows defaults: female, height 165 and a birthday label built from 1990 with today's
 * month and day. It then asks queryUserInfo for the stored profile and overwrites those views.
 * Gender clicks, the height wheel and the date picker change the labels and the shared sex and age
 * fields. Submit reads the labels back, posts them to updateUser, and on success caches the values
 * in preferences, sets result 301 and finishes.
 */
package com.brasanix.mitao.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.DatePicker;
import com.fensato.www.custom.WheelPicker;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.fensato.www.lib.util.common.ToastHelper;

import java.text.ParseException;
import java.util.Calendar;

public class WeightBaseInforActivity extends JGActivityBase implements View.OnClickListener {
    private ImageView maleView, femaleView;
    private EditText nicknameView, telView;
    private TextView birthdayView, heightView, submitView;
    private LinearLayout infoLayout;
    /**
     * Read once in initView, then reused for every age calculation and as the date picker's latest
     * year.
     */
    private int currentYear;
    // sex: 1 = male, 2 = female
    private int sex = 2, age = 27;
    /**
     * birthday and height are copied from the labels at submit time, and the success callback
     * caches those copies.
     */
    private String birthday = "", height = "165", nickname = "", tel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_baseinfor);
        addFinishBackButton();
        showTitle("基本信息");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        heightView = findViewById(R.id.jgTVheight);
        heightView.setOnClickListener(this);
        femaleView = findViewById(R.id.jgIVnv);
        femaleView.setOnClickListener(this);
        maleView = findViewById(R.id.jgIVnan);
        maleView.setOnClickListener(this);
        submitView = findViewById(R.id.jgTVsubit);
        submitView.setOnClickListener(this);
        nicknameView = findViewById(R.id.jgETnickname);
        telView = findViewById(R.id.jgETtel);
        birthdayView = findViewById(R.id.jgTVage);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Age is a plain year difference matching the default 1990 label; whether the birthday has
        // passed this year is ignored.
        age = currentYear - 1990;
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so March 5
        // becomes "1990-3-5".
        int month = calendar.get(Calendar.MONTH) + 1;
        birthdayView.setText("1990-" + month + "-" + calendar.get(Calendar.DATE));
        birthdayView.setOnClickListener(this);
        infoLayout = findViewById(R.id.jgLLinfor);
        infoLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        Logger.log("jumptowhere");
        ApiRequest<UserInfoData> request = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", this,
                new Class[]{UserInfoData.class}) {
            @Override
            public void onSuccess(UserInfoData headers) {
                // Any exception while applying the response is swallowed. Views updated before the
                // failing step keep their new values, and the rest stay at their defaults.
                try {
                    applyUserInfo(headers);
                } catch (Exception e) {

                }
            }
        };
        // The user id comes from the "userID" preference string.
        request.addParam("uId", PrefsHelper.getString(this, "userID"));
        request.execute();
    }

    private void applyUserInfo(UserInfoData headers) {

        // Only the first result is used; an empty list leaves every default in place.
        if (headers.getResult().size() != 0) {
            UserInfoData.result result = headers.getResult().get(0);
            updateGenderView(result.getSex());
            // An empty birthday or "0" counts as unset, so the default label stays.
            if (!result.getBirthday().isEmpty() && !result.getBirthday().equals("0")) {
                birthdayView.setText(result.getBirthday());
            }
            // showHeightPicker later parses this label as an integer.
            if (!result.getHeight().isEmpty()) {
                heightView.setText(result.getHeight());
            }
            // An age of 0 from the server keeps the local default from the 1990 label.
            if (result.getAge() != 0) {
                age = result.getAge();
            }
        }
    }

    /**
     * 1 highlights male and 2 highlights female, and the field sex (what is saved) follows; any
     * other value leaves both images and the field unchanged.
     */
    public void updateGenderView(int sex) {
        try {
            if (sex == 1) {
                this.sex = sex;
                femaleView.setBackgroundResource(R.drawable.nonvshi);
                maleView.setBackgroundResource(R.drawable.nanshi);
            } else if (sex == 2) {
                this.sex = sex;
                femaleView.setBackgroundResource(R.drawable.nvshi);
                maleView.setBackgroundResource(R.drawable.nonanshi);
            }
        } catch (Exception e) {
            femaleView.setBackgroundResource(R.drawable.nonvshi);
            maleView.setBackgroundResource(R.drawable.nanshi);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVheight:
                showHeightPicker();
                break;
            case R.id.jgIVnv:
                sex = 2;
                updateGenderView(sex);
                break;
            case R.id.jgIVnan:
                sex = 1;
                updateGenderView(sex);
                break;
            case R.id.jgTVage:
                showBirthdayPicker();
                break;
            case R.id.jgTVsubit:
                submitInfo();
                break;
        }
    }

    private void submitInfo() {

        // Values come from the labels, so server-loaded values are resubmitted unchanged if the
        // user touches nothing.
        birthday = birthdayView.getText().toString();
        height = heightView.getText().toString();
        if (birthday.isEmpty()) {
            ToastHelper.show(this, "请输入年龄");
        } else if (height.isEmpty()) {
            ToastHelper.show(this, "请输入身高");
        } else {
            updateUser();
        }
    }

    /**
     * Only sex, birthday and height go to the server; age is cached locally only.
     */
    private void updateUser() {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/updateUser", this,
                new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData headers) {
                // Age is stored as a string, while sex is stored as an int.
                PrefsHelper.put(WeightBaseInforActivity.this.getBaseContext(), "user_age", "" + age);
                PrefsHelper.put(WeightBaseInforActivity.this.getBaseContext(), "user_height", height);
                PrefsHelper.put(WeightBaseInforActivity.this.getBaseContext(), "user_birth", birthday);
                PrefsHelper.put(WeightBaseInforActivity.this.getBaseContext(), "user_sex", sex);
                // 301 is set only after a successful save; leaving with back returns the default
                // cancelled result.
                WeightBaseInforActivity.this.setResult(301);
                WeightBaseInforActivity.this.finish();

            }
        };
        request.addParam("sex", sex);
        request.addParam("birthday", birthday);
        request.addParam("height", height);
        request.execute();
    }


    private void showHeightPicker() {
        // The wheel covers 140 to 211 cm, and selection is an offset from 140. For example, label
        // "165" selects index 25.
        WheelPicker picker = new WheelPicker.Builder(this,
                new WheelPicker.Callback() {
                    @Override
                    public void onValueSelected(int value) {
                        heightView.setText("" + value);
                    }
                }).setConfirmText("确定")
                .setCancelText("取消")
                .setTextSize(16)
                .setTopTextSize(30)
                .setConfirmColor(Color.parseColor("#838383"))
                .setCancelColor(Color.parseColor("#838383"))
                .setMinValue(140)
                .setMaxValue(211)
                .setUnit("cm")
                .setCyclic(false)
                .build();
        // wheel index is relative to the minimum height of 140 cm
        picker.setSelected(Integer.valueOf(heightView.getText().toString()) - 140);
        // This opens the picker; the label changes only when a value is confirmed in the callback.
        picker.show(this);
    }

    private void showBirthdayPicker() {
        DatePicker picker = new DatePicker.Builder(this,
                new DatePicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day, String dateDesc) {
                        try {
                            Logger.log(DateFormatter.toTimestamp(dateDesc));
                            Logger.log("" + System.currentTimeMillis());
                            // toTimestamp returns the date as a numeric string, compared here with
                            // the current time in milliseconds. The year cap alone still allows
                            // later days of this year, so those are rejected with a toast and the
                            // label stays unchanged. A ParseException is only printed, with no
                            // change.
                            if (Long.parseLong(DateFormatter.toTimestamp(dateDesc)) > System.currentTimeMillis()) {
                                ToastUtil.show(getApplicationContext(), "亲，不能选择大于今天的日期！");
                            } else {
                                // Age is again a whole-year difference. A birthday late in the
                                // year counts as a full year before it arrives.
                                age = currentYear - year;
                                birthdayView.setText(dateDesc);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).confirmText("确定")
                .cancelText("取消")
                .textSize(16)
                .titleSize(25)
                .confirmColor(Color.parseColor("#838383"))
                .cancelColor(Color.parseColor("#838383"))
                .minYear(1950)
                .maxYear(currentYear)
                .build();
        // The picker opens at the current label, either the 1990 default or the server birthday.
        picker.setDate(birthdayView.getText().toString(), true);
        picker.showWithAnimation(this);
    }

}
