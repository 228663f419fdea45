/*
 * Shows a saved body-composition report for one visitor. initData uses the intent's "id" extra to
 * read the visitor's record from preferences, splits it into sections and hands the report section
 * to showVisitorReport. showVisitorReport parses "label——value" lines into result texts, level
 * badges, the body figure image and the type codes that onClick later forwards to
 * HealthAdviceActivity. initView must run before initData, because parsing writes straight into
 * the views it looks up. Range bounds are gathered in a first pass over the lines and compared
 * with the measurements in a second pass, so rangeValues is state shared by the two loops and
 * updateRangeStatus.
 */
package com.brasanix.mitao.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the back image and on the advice text both arrive in onClick, because this activity
 * registers itself as the listener for each.
 */
public class VisitorReportActivity extends JGActivityBase implements View.OnClickListener {
    private ImageView backButtonImage;
    /**
     * Value of the "id" intent extra; appended to "visitor_single", it forms the preferences key
     * of this visitor's record.
     */
    private String visitorId;
    /**
     * Raw record read from preferences, whose sections are separated by the marker "%#@#%".
     */
    private String visitorData;
    /**
     * Sections of visitorData. Index 6 holds the report lines and index 5 the sex code, so the
     * record needs at least seven sections or showVisitorReport throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] dataLines;
    /**
     * This holds the range bounds collected in data order. The second loop in showVisitorReport reads
     * them by position.
     */
    private List<String> rangeValues = new ArrayList<>();

    /**
     * Value texts of the metric rows, filled from the report lines; fatLevelView is the badge of
     * the obesity-grade row and is set together with fatLevelResult.
     */
    private TextView weightResult, fatLevelResult, fatLevelView, bodyFatRateResult, fatWeightResult, visceralFatResult, proteinResult, waterResult,
            muscleResult, boneMuscleResult, boneResult;
    /**
     * Level badges that show 正常, 高 or 低 with a matching background, set through setStatusByCode or
     * updateRangeStatus.
     */
    private TextView weightLevel, bodyFatRateLevel, fatWeightLevel, visceralFatLevel, proteinLevel, waterLevel, muscleLevel,
            boneMuscleLevel, boneLevel;
    /**
     * Type codes passed as extras to the advice screen. showVisitorReport assigns only
     * proteinType, visceralFatType and fatPercentageType, and those three stay null if their line
     * never appears; the other four keep their initial "1".
     */
    private String proteinType, visceralFatType, fatPercentageType, waterType = "1", muscleType = "1", boneMuscleType = "1", boneType = "1";
    private LinearLayout detailsLayout;
    private ImageView downArrowImage;
    private ImageView bodyFigureImage;
    /**
     * Summary texts at the top of the report; adviceTextView is looked up from the same id,
     * tv_hr_advice, as adviceButton.
     */
    private TextView healthScoreView, bodyAgeView, bmrView, lbmView, bodyTypeView, adviceTextView, titleView;
    private TextView adviceButton;
    private ScrollView scrollView;
    /**
     * Image that is spun by the rotate animation started at the end of initView.
     */
    private ImageView sliceImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentLayout(R.layout.activity_h_visitorreport);
        initView();
        // initData runs last because showVisitorReport writes directly into the views that
        // initView looked up.
        initData();
    }

    @Override
    protected void initView() {

        detailsLayout = (LinearLayout) findViewById(R.id.layout_hr_details);

        downArrowImage = (ImageView) findViewById(R.id.img_down);

        bodyFigureImage = (ImageView) findViewById(R.id.img_hr_peopel);

        adviceButton = (TextView) findViewById(R.id.tv_hr_advice);

        healthScoreView = (TextView) findViewById(R.id.tv_health_score);

        bodyAgeView = (TextView) findViewById(R.id.tv_health_age);

        bmrView = (TextView) findViewById(R.id.tv_health_bmr);

        lbmView = (TextView) findViewById(R.id.tv_health_lbm);

        bodyTypeView = (TextView) findViewById(R.id.tv_health_fatlevel);

        scrollView = (ScrollView) findViewById(R.id.scrollView_hr);

        adviceButton.setOnClickListener(this);

        // Each metric row repeats the child ids tv_health_type, tv_health_result and
        // tv_health_level. Children are therefore looked up inside each row layout, so that every
        // row gets its own views rather than all rows sharing one match.
        LinearLayout fatRateLayout = (LinearLayout) findViewById(R.id.layout_hr_fpdj);
        LinearLayout weightLayout = (LinearLayout) findViewById(R.id.layout_hr_tz);
        LinearLayout bodyFatRateLayout = (LinearLayout) findViewById(R.id.layout_hr_tzl);
        LinearLayout fatWeightLayout = (LinearLayout) findViewById(R.id.layout_hr_zf);
        LinearLayout visceralFatLayout = (LinearLayout) findViewById(R.id.layout_hr_nzzf);
        LinearLayout proteinLayout = (LinearLayout) findViewById(R.id.layout_hr_dbz);
        LinearLayout waterLayout = (LinearLayout) findViewById(R.id.layout_hr_sf);
        LinearLayout muscleLayout = (LinearLayout) findViewById(R.id.layout_hr_jr);
        LinearLayout boneMuscleLayout = (LinearLayout) findViewById(R.id.layout_hr_ggj);
        LinearLayout boneDensityLayout = (LinearLayout) findViewById(R.id.layout_hr_gz);

        titleView = (TextView) findViewById(R.id.jgTVjb);
        TextView fatRateTypeView = (TextView) fatRateLayout.findViewById(R.id.tv_health_type);
        fatLevelResult = (TextView) fatRateLayout.findViewById(R.id.tv_health_result);
        fatLevelView = (TextView) fatRateLayout.findViewById(R.id.tv_health_level);
        TextView weightTypeView = (TextView) weightLayout.findViewById(R.id.tv_health_type);
        weightResult = (TextView) weightLayout.findViewById(R.id.tv_health_result);
        weightLevel = (TextView) weightLayout.findViewById(R.id.tv_health_level);
        TextView bodyFatRateTypeView = (TextView) bodyFatRateLayout.findViewById(R.id.tv_health_type);
        bodyFatRateResult = (TextView) bodyFatRateLayout.findViewById(R.id.tv_health_result);
        bodyFatRateLevel = (TextView) bodyFatRateLayout.findViewById(R.id.tv_health_level);
        TextView fatWeightTypeView = (TextView) fatWeightLayout.findViewById(R.id.tv_health_type);
        fatWeightResult = (TextView) fatWeightLayout.findViewById(R.id.tv_health_result);
        fatWeightLevel = (TextView) fatWeightLayout.findViewById(R.id.tv_health_level);
        TextView visceralFatTypeView = (TextView) visceralFatLayout.findViewById(R.id.tv_health_type);
        visceralFatResult = (TextView) visceralFatLayout.findViewById(R.id.tv_health_result);
        visceralFatLevel = (TextView) visceralFatLayout.findViewById(R.id.tv_health_level);
        TextView proteinTypeView = (TextView) proteinLayout.findViewById(R.id.tv_health_type);
        proteinResult = (TextView) proteinLayout.findViewById(R.id.tv_health_result);
        proteinLevel = (TextView) proteinLayout.findViewById(R.id.tv_health_level);
        TextView waterTypeView = (TextView) waterLayout.findViewById(R.id.tv_health_type);
        waterResult = (TextView) waterLayout.findViewById(R.id.tv_health_result);
        waterLevel = (TextView) waterLayout.findViewById(R.id.tv_health_level);
        TextView muscleTypeView = (TextView) muscleLayout.findViewById(R.id.tv_health_type);
        muscleResult = (TextView) muscleLayout.findViewById(R.id.tv_health_result);
        muscleLevel = (TextView) muscleLayout.findViewById(R.id.tv_health_level);
        TextView boneMuscleTypeView = (TextView) boneMuscleLayout.findViewById(R.id.tv_health_type);
        boneMuscleResult = (TextView) boneMuscleLayout.findViewById(R.id.tv_health_result);
        boneMuscleLevel = (TextView) boneMuscleLayout.findViewById(R.id.tv_health_level);
        TextView boneDensityTypeView = (TextView) boneDensityLayout.findViewById(R.id.tv_health_type);
        boneResult = (TextView) boneDensityLayout.findViewById(R.id.tv_health_result);
        boneLevel = (TextView) boneDensityLayout.findViewById(R.id.tv_health_level);

        // setCompoundDrawables draws with the drawable's current bounds, so setBounds to the
        // minimum size must come first, or the icon has no size and does not show. The same three
        // steps repeat for every row below.
        Drawable fatRateDrawable = getResources().getDrawable(R.drawable.icon_hr_fpdj);
        fatRateDrawable.setBounds(0, 0, fatRateDrawable.getMinimumWidth(), fatRateDrawable.getMinimumHeight());
        fatRateTypeView.setCompoundDrawables(fatRateDrawable, null, null, null);
        fatRateTypeView.setText("肥胖等级");

        Drawable weightDrawable = getResources().getDrawable(R.drawable.icon_hr_tz);
        weightDrawable.setBounds(0, 0, weightDrawable.getMinimumWidth(), weightDrawable.getMinimumHeight());
        weightTypeView.setCompoundDrawables(weightDrawable, null, null, null);
        weightTypeView.setText("体重");

        Drawable bodyFatRateDrawable = getResources().getDrawable(R.drawable.icon_hr_tzl);
        bodyFatRateDrawable.setBounds(0, 0, bodyFatRateDrawable.getMinimumWidth(), bodyFatRateDrawable.getMinimumHeight());
        bodyFatRateTypeView.setCompoundDrawables(bodyFatRateDrawable, null, null, null);
        bodyFatRateTypeView.setText("体脂率");

        Drawable fatWeightDrawable = getResources().getDrawable(R.drawable.icon_hr_zf);
        fatWeightDrawable.setBounds(0, 0, fatWeightDrawable.getMinimumWidth(), fatWeightDrawable.getMinimumHeight());
        fatWeightTypeView.setCompoundDrawables(fatWeightDrawable, null, null, null);
        fatWeightTypeView.setText("脂肪");

        Drawable visceralFatDrawable = getResources().getDrawable(R.drawable.icon_hr_nzzf);
        visceralFatDrawable.setBounds(0, 0, visceralFatDrawable.getMinimumWidth(), visceralFatDrawable.getMinimumHeight());
        visceralFatTypeView.setCompoundDrawables(visceralFatDrawable, null, null, null);
        visceralFatTypeView.setText("内脏脂肪");

        Drawable proteinDrawable = getResources().getDrawable(R.drawable.icon_hr_dbz);
        proteinDrawable.setBounds(0, 0, proteinDrawable.getMinimumWidth(), proteinDrawable.getMinimumHeight());
        proteinTypeView.setCompoundDrawables(proteinDrawable, null, null, null);
        proteinTypeView.setText("蛋白质");

        Drawable waterDrawable = getResources().getDrawable(R.drawable.icon_hr_sf);
        waterDrawable.setBounds(0, 0, waterDrawable.getMinimumWidth(), waterDrawable.getMinimumHeight());
        waterTypeView.setCompoundDrawables(waterDrawable, null, null, null);
        waterTypeView.setText("水分");

        Drawable muscleDrawable = getResources().getDrawable(R.drawable.icon_hr_jr);
        muscleDrawable.setBounds(0, 0, muscleDrawable.getMinimumWidth(), muscleDrawable.getMinimumHeight());
        muscleTypeView.setCompoundDrawables(muscleDrawable, null, null, null);
        muscleTypeView.setText("肌肉");

        Drawable boneMuscleDrawable = getResources().getDrawable(R.drawable.icon_hr_ggj);
        boneMuscleDrawable.setBounds(0, 0, boneMuscleDrawable.getMinimumWidth(), boneMuscleDrawable.getMinimumHeight());
        boneMuscleTypeView.setCompoundDrawables(boneMuscleDrawable, null, null, null);
        boneMuscleTypeView.setText("骨骼肌");

        Drawable boneDensityDrawable = getResources().getDrawable(R.drawable.icon_hr_gz);
        boneDensityDrawable.setBounds(0, 0, boneDensityDrawable.getMinimumWidth(), boneDensityDrawable.getMinimumHeight());
        boneDensityTypeView.setCompoundDrawables(boneDensityDrawable, null, null, null);
        boneDensityTypeView.setText("骨质");

        sliceImage = (ImageView) findViewById(R.id.img_hr_slice);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);

        // A linear interpolator keeps the rotation speed constant instead of easing in and out.
        rotateAnimation.setInterpolator(new LinearInterpolator());



        // A hardware layer lets the rotating view be drawn from a cached texture instead of
        // redrawing its content each frame.
        sliceImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        sliceImage.startAnimation(rotateAnimation);

        backButtonImage = (ImageView) findViewById(R.id.imgbtn_health_back);
        backButtonImage.setOnClickListener(this);
        // This is the same view as adviceButton, so the same listener is set on it a second time.
        adviceTextView = (TextView) findViewById(R.id.tv_hr_advice);
        adviceTextView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // With no "id" extra, visitorId is null and the key becomes "visitor_singlenull".
        visitorId = getIntent().getStringExtra("id");
        visitorData = PrefsHelper.getString(this, "visitor_single" + visitorId);
        Logger.debug(visitorData);
        // split takes a regex, but the marker contains no regex metacharacters, so it is matched
        // literally.
        dataLines = visitorData.split("%#@#%");
        showVisitorReport();
    }

    // Each line of the report section has the form "label——value"
    private void showVisitorReport() {
        // Only section 6 is parsed; each newline-separated line of it becomes one entry of
        // dataLine.
        String[] dataLine = dataLines[6].split("\n");

        // First pass. It collects the range bounds and fills every display that needs no range.
        // The checks are independent ifs using substring matches, so a line that contains several
        // keys is handled by each of them.
        for (String data : dataLine) {
            // The second loop expects positions 0 to 11 to hold the max then the min of bone
            // muscle, fat percentage, fat weight, muscle, protein and water. The data must
            // therefore list these twelve lines in exactly that order.
            if (data.indexOf("boneMuscleWeightMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("boneMuscleWeightMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("fatPercentageMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("fatPercentageMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("fatWeightMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("fatWeightMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            // Matching is case sensitive, so lines with "boneMuscleWeightMax" do not also match
            // "muscleWeightMax" here.
            if (data.indexOf("muscleWeightMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("muscleWeightMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("proteinWeightMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("proteinWeightMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("waterWeightMax") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            if (data.indexOf("waterWeightMin") != -1) {
                String[] temp = data.split("——");
                rangeValues.add(rangeValues.size(), temp[1]);
            }
            // The value is doubled before it is shown with the 斤 unit; 60.5 becomes "121.0斤",
            // since concatenating a float always prints a decimal part.
            if (data.indexOf("体重weight") != -1) {
                float weightValue = Float.parseFloat(data.split("——")[1]);
                weightValue = weightValue * 2;
                weightResult.setText(weightValue + "斤");
            }

            if (data.indexOf("身体年龄bodyAge——") != -1) {
                // Cuts the value at the first ".0": "25.0" shows as "25", while "25.5" contains no
                // ".0" and shows unchanged.
                String[] temp = data.split("——")[1].split("\\.0");
                bodyAgeView.setText(temp[0]);
            }

            if (data.indexOf("体脂率") != -1) {
                String fatRateStr = data.split("——")[1];
                float fatRate = Float.parseFloat(fatRateStr);
                // The value is multiplied by 100 and rounded to a whole number. For example 0.2345
                // gives 23, so fatPercentageType becomes "23" and the text "23.0%".
                fatRate = Math.round(fatRate * 100);
                fatPercentageType = (int) fatRate + "";
                bodyFatRateResult.setText(fatRate + "%");
            }


            if (data.indexOf("分数score") != -1) {
                float value = Float.parseFloat(data.split("——")[1]);
                // One-decimal rounding used for every measurement below: 78.46 times 10 is 784.6,
                // which rounds to 785, and dividing by 10f gives 78.5.
                value = (float) (Math.round(value * 10) / 10f);
                healthScoreView.setText(value + "");
            }


            if (data.indexOf("去脂体重lbm") != -1) {
                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                lbmView.setText(value + "");
            }

            if (data.indexOf("基础代谢率bmr") != -1) {
                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                bmrView.setText(value + "");
            }


            if (data.indexOf("脂肪重fatWeight") != -1) {
                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                fatWeightResult.setText(value + "kg");
            }

            if (data.indexOf("蛋白质proteinWeight") != -1) {


                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                // The int cast truncates rather than rounds, so a shown value of 11.8 gives
                // proteinType "11".
                proteinType = (int) value + "";
                proteinResult.setText(value + "kg");
            }

            if (data.indexOf("水分waterWeight") != -1) {


                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                waterResult.setText(value + "kg");
            }
            if (data.indexOf("骨骼肌boneMuscleWeight") != -1) {

                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                boneMuscleResult.setText(value + "kg");
            }
            if (data.indexOf("骨质boneWeight") != -1) {


                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                boneResult.setText(value + "kg");
            }
            if (data.indexOf("肌肉重muscleWeight") != -1) {

                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                muscleResult.setText(value + "kg");
            }
            if (data.indexOf("内脏脂肪指数visceralFatPercentage") != -1) {

                float value = Float.parseFloat(data.split("——")[1]);
                value = (float) (Math.round(value * 10) / 10f);
                // The int cast truncates in the same way as for protein; the shown value keeps one
                // decimal and the "kg" suffix.
                visceralFatType = (int) value + "";
                visceralFatResult.setText(value + "kg");
            }
            if (data.indexOf("肥胖等级fatLevel") != -1) {
                String temp = data.split("——")[1];

                // The grade is read twice, as text for the switch and as an int for the body
                // figure. A value that is not an integer throws NumberFormatException before
                // anything is set. Codes outside 1 to 6 leave both texts unchanged but still
                // update the figure.
                int displayIndex = Integer.valueOf(data.split("——")[1]);

                switch (temp) {
                    case "1":
                        fatLevelResult.setText("较轻");
                        fatLevelView.setText("低");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_min_solid40);
                        break;
                    case "2":
                        fatLevelResult.setText("正常");
                        fatLevelView.setText("正常");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_normal_solid40);
                        break;
                    case "3":
                        fatLevelResult.setText("超重");
                        fatLevelView.setText("高");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_max_solid40);
                        break;
                    case "4":
                        fatLevelResult.setText("肥胖一级");
                        fatLevelView.setText("高");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_max_solid40);
                        break;
                    case "5":
                        fatLevelResult.setText("肥胖二级");
                        fatLevelView.setText("高");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_max_solid40);
                        break;
                    case "6":
                        fatLevelResult.setText("肥胖三级");
                        fatLevelView.setText("高");
                        fatLevelView.setBackgroundResource(R.drawable.cornors_max_solid40);
                        break;
                }
                // dataLines[5] holds the sex, "1" for male
                setBodyFigure(displayIndex, dataLines[5]);
            }

            if (data.indexOf("体型") != -1) {
                int type = Integer.valueOf((data.split("——")[1]));
                // Body type codes fall into three groups. 4, 7 and 8 mean thin, with the bone and
                // weight badges set low; 1, 5 and 9 mean healthy, with both set normal; any other
                // integer counts as obese, with both set high.
                if (type == 4 || type == 7 || type == 8) {
                    bodyTypeView.setText("消瘦型");
                    setStatusByCode(boneLevel, "2");
                    setStatusByCode(weightLevel, "2");
                } else if (type == 1 || type == 5 || type == 9) {
                    bodyTypeView.setText("健康型");
                    setStatusByCode(boneLevel, "0");
                    setStatusByCode(weightLevel, "0");
                } else {
                    bodyTypeView.setText("肥胖型");
                    setStatusByCode(weightLevel, "1");
                    setStatusByCode(boneLevel, "1");
                }
            }


        }

        // Second pass. It runs only after every line has been scanned, because a measurement line
        // may come before its bound lines and rangeValues must then hold all twelve entries. With
        // fewer entries, get throws IndexOutOfBoundsException.
        for (String data : dataLine) {
            if (data.indexOf("骨骼肌boneMuscleWeight") != -1) {
                // Even positions go to the max parameter and odd positions to the min parameter,
                // in the order updateRangeStatus declares them.
                updateRangeStatus(data, rangeValues.get(0), rangeValues.get(1), boneMuscleLevel);
            }
            if (data.indexOf("体脂率fatPercentage") != -1) {
                updateRangeStatus(data, rangeValues.get(2), rangeValues.get(3), bodyFatRateLevel);
            }
            if (data.indexOf("脂肪重fatWeight") != -1) {
                updateRangeStatus(data, rangeValues.get(4), rangeValues.get(5), fatWeightLevel);
            }
            if (data.indexOf("肌肉重muscleWeight") != -1) {
                updateRangeStatus(data, rangeValues.get(6), rangeValues.get(7), muscleLevel);
            }
            if (data.indexOf("蛋白质proteinWeight") != -1) {
                updateRangeStatus(data, rangeValues.get(8), rangeValues.get(9), proteinLevel);
            }
            if (data.indexOf("水分waterWeight") != -1) {
                updateRangeStatus(data, rangeValues.get(10), rangeValues.get(11), waterLevel);
            }

            // The visceral badge is set to normal whenever this line exists; its value is not
            // compared with any range.
            if (data.indexOf("内脏脂肪指数visceralFatPercentage") != -1) {
                setStatusByCode(visceralFatLevel, "0");
            }
        }


    }

    /**
     * Rounds the value and both bounds to one decimal before comparing, so numbers that differ
     * only in the second decimal count as equal. With min 10.0 and max 15.0, 15.04 rounds to 15.0
     * and equals max, so it shows 正常. 15.06 rounds to 15.1 and shows 高 on the max background.
     */
    private void updateRangeStatus(String data, String maxValue, String minValue, TextView textView) {
        float value = Float.parseFloat(data.split("——")[1]);
        value = (float) (Math.round(value * 10) / 10f);
        float max = Float.parseFloat(maxValue);
        max = (float) (Math.round(max * 10) / 10f);
        float min = Float.parseFloat(minValue);
        min = (float) (Math.round(min * 10) / 10f);
        // A value strictly inside the range is normal, and the equality branches below make both
        // bounds inclusive. If any parsed number is NaN, every comparison is false and the badge
        // keeps its previous state.
        if (value > min && value < max) {
            textView.setText("正常");
            textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
        } else if (value > max) {
            textView.setText("高");
            textView.setBackgroundResource(R.drawable.cornors_max_solid40);
        } else if (value < min) {
            textView.setText("低");
            textView.setBackgroundResource(R.drawable.cornors_min_solid40);
        } else if (value == max) {
            textView.setText("正常");
            textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
        } else if (value == min) {
            textView.setText("正常");
            textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
        }
    }

    /**
     * A sex code of "1" picks the boy images and any other code picks the girl images. Codes 0 and
     * 2 show the normal figure and 1 the thin one; 3 and above, or any unlisted code, show the
     * heavy one.
     */
    private void setBodyFigure(int displayIndex, String sex) {
        if (sex.equals("1")) {
            switch (displayIndex) {
                case 0:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_normal);
                    break;
                case 1:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_min);
                    break;
                case 2:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_normal);
                    break;
                case 3:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                case 4:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                case 5:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                case 6:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                default:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
            }
        } else {
            switch (displayIndex) {

                case 0:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_noraml);
                    break;
                case 1:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_min);
                    break;
                case 2:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_noraml);
                    break;
                case 3:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                case 4:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                case 5:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                case 6:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                default:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
            }
        }
    }

    public void setStatusByCode(TextView textView, String code) {
        // Codes other than 0, 1 and 2 leave the view untouched, and a code that is not numeric
        // throws NumberFormatException.
        switch (Integer.valueOf(code)) {
            case 0:
                textView.setText("正常");
                textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
                break;
            case 1:
                textView.setText("高");
                textView.setBackgroundResource(R.drawable.cornors_max_solid40);
                break;
            case 2:
                textView.setText("低");
                textView.setBackgroundResource(R.drawable.cornors_min_solid40);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_health_back:
                // The back image closes this screen and returns to the previous one.
                finish();
                break;
            case R.id.tv_hr_advice:
                Logger.debug("111111");
                // Forwards the seven type codes as key-value extras, holding whatever
                // showVisitorReport left in them. The fat percentage, visceral fat and protein
                // codes may still be null if their report line was missing.
                ActivityNavigator.startActivity(this, HealthAdviceActivity.class, false, true, "tzltype", fatPercentageType, "nzzftype", visceralFatType, "dbztype", proteinType, "sftype", waterType, "jrtype", muscleType, "ggjtype", boneMuscleType, "gztype", boneType);
                break;
        }
    }

}
