/*
 * Shows one stored body-composition report for the user passed in the intent. onCreate binds the
 * views and labels ten metric rows, each with an icon, and starts a rotating image. It then posts
 * "api/bodyfat/query" with the shared AppConfig.healthReportId and the uid. The first result's
 * JSON content is parsed into BodyContent, which fills the score, age, BMR, lean mass, body icon,
 * values and level badges. It also builds two parallel arrays that a row tap hands to
 * ReportAdviceActivity. onDestroy clears the shared id and stops the animation.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.ReportAdviceActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.home.BodyContent;
import com.brasanix.mitao.entity.home.BodyData;

//健康报告详情页面
public class HealthReportActivity extends JGActivityBase implements View.OnClickListener {
    private LinearLayout detailsLayout;//体脂参数
    private ImageView downArrow;//详情箭头
    private ImageView personImage;//人体图标
    private TextView scoreText;//综合评分
    private TextView ageText;//身体年龄
    private TextView bmrText;//基础能量代谢
    private TextView lbmText;//去脂体重
    private TextView physiqueText;//体型标签

    private TextView adviceText;//健康建议

    private TextView bmiResult;//体质指数结果值
    private TextView bmiLevel;//体质指数结果等级

    private TextView weightResult;//体重结果值
    private TextView weightLevel;//体重结果等级

    private TextView fatRateResult;//体脂率结果值
    private TextView fatRateLevel;//体脂率结果等级

    private TextView fatResult;//脂肪结果值
    private TextView fatLevel;//脂肪结果等级

    private TextView visceralResult;//内脏脂肪结果值
    private TextView visceralLevel;//内脏脂肪结果等级

    private TextView proteinResult;//蛋白质结果值
    private TextView proteinLevel;//蛋白质结果等级

    private TextView waterResult;//水分结果值
    private TextView waterLevel;//水分结果等级

    private TextView muscleResult;//肌肉结果值
    private TextView muscleLevel;//肌肉结果等级

    private TextView boneMuscleResult;//骨骼肌结果值
    private TextView boneMuscleLevel;//骨骼肌结果等级

    private TextView boneMassResult;//骨量结果值
    private TextView boneMassLevel;//骨量结果等级

    /**
     * Read from the "uid" intent extra and sent as a request parameter; it is null when the extra
     * is absent.
     */
    private String uid;//用户id

    private ScrollView scrollView;

    /**
     * Kept as a field so onDestroy can clear the rotation started in initView.
     */
    private ImageView sliceImage;//前背景
    private TextView jgTitleText;
    /**
     * The parsed report from the last successful response; it stays null until showResult runs.
     */
    private BodyContent bodyContent;

    /**
     * Display strings of eight rows in this order: BMI, weight, fat rate, visceral fat, protein,
     * water, muscle, bone mass. A position here is the index that onClick passes to openAdvice;
     * the fat and skeletal muscle rows have no entry.
     */
    private String[] percentValues;
    /**
     * Raw level codes in the same order and with the same indices as percentValues. Both arrays
     * are null until a response has been shown.
     */
    private String[] typeValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there depends on the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_report);
        // Any exception from binding views or starting the request is caught and dropped, so the
        // screen stays open with whatever was set up before the throw.
        try {
            uid = getIntent().getStringExtra("uid");
            initView();
            initData();
        } catch (Exception e) {
        }

    }

    @Override
    protected void initView() {
        findViewById(R.id.imgbtn_health_back).setOnClickListener(this);
        detailsLayout = (LinearLayout) findViewById(R.id.layout_hr_details);
        downArrow = (ImageView) findViewById(R.id.img_down);

        personImage = (ImageView) findViewById(R.id.img_hr_peopel);
        adviceText = (TextView) findViewById(R.id.tv_hr_advice);
        scoreText = (TextView) findViewById(R.id.tv_health_score);
        ageText = (TextView) findViewById(R.id.tv_health_age);
        bmrText = (TextView) findViewById(R.id.tv_health_bmr);
        lbmText = (TextView) findViewById(R.id.tv_health_lbm);
        physiqueText = (TextView) findViewById(R.id.tv_health_fatlevel);
        scrollView = (ScrollView) findViewById(R.id.scrollView_hr);

        // The advice text is hidden from the start; nothing in this class makes it visible again.
        adviceText.setVisibility(View.GONE);

        // Each row is the same sub-layout, holding tv_health_type, tv_health_result and
        // tv_health_level children, so the rows are found first and their children are then looked
        // up inside each row.
        LinearLayout bmiLayout = (LinearLayout) findViewById(R.id.layout_hr_bmi);//体质指数
        LinearLayout tzLayout = (LinearLayout) findViewById(R.id.layout_hr_tz);//体重
        LinearLayout tzlLayout = (LinearLayout) findViewById(R.id.layout_hr_tzl);//体脂率
        LinearLayout zfLayout = (LinearLayout) findViewById(R.id.layout_hr_zf);//脂肪
        LinearLayout nzzfLayout = (LinearLayout) findViewById(R.id.layout_hr_nzzf);//内脏脂肪
        LinearLayout dbzLayout = (LinearLayout) findViewById(R.id.layout_hr_dbz);//蛋白质
        LinearLayout sfLayout = (LinearLayout) findViewById(R.id.layout_hr_sf);//水分
        LinearLayout jrLayout = (LinearLayout) findViewById(R.id.layout_hr_jr);//肌肉
        LinearLayout ggjLayout = (LinearLayout) findViewById(R.id.layout_hr_ggj);//骨骼肌
        LinearLayout gzLayout = (LinearLayout) findViewById(R.id.layout_hr_gz);//骨重

        // All ten rows use this activity as their listener, but onClick only handles eight of
        // them, so taps on the fat (zf) and skeletal muscle (ggj) rows do nothing.
        bmiLayout.setOnClickListener(this);
        tzLayout.setOnClickListener(this);
        tzlLayout.setOnClickListener(this);
        zfLayout.setOnClickListener(this);
        nzzfLayout.setOnClickListener(this);
        dbzLayout.setOnClickListener(this);
        sfLayout.setOnClickListener(this);
        jrLayout.setOnClickListener(this);
        ggjLayout.setOnClickListener(this);
        gzLayout.setOnClickListener(this);
        jgTitleText = (TextView) findViewById(R.id.jgTVjb);

        // The lookups are scoped to the row because the child ids repeat in every row; an
        // activity-wide findViewById would return only the first match.
        TextView bmiTypeText = (TextView) bmiLayout.findViewById(R.id.tv_health_type);//体质指数
        bmiResult = (TextView) bmiLayout.findViewById(R.id.tv_health_result);//值
        bmiLevel = (TextView) bmiLayout.findViewById(R.id.tv_health_level);//等级

        TextView tzTypeText = (TextView) tzLayout.findViewById(R.id.tv_health_type);//体重
        weightResult = (TextView) tzLayout.findViewById(R.id.tv_health_result);//值
        weightLevel = (TextView) tzLayout.findViewById(R.id.tv_health_level);//等级

        TextView tzlTypeText = (TextView) tzlLayout.findViewById(R.id.tv_health_type);//体脂率
        fatRateResult = (TextView) tzlLayout.findViewById(R.id.tv_health_result);//值
        fatRateLevel = (TextView) tzlLayout.findViewById(R.id.tv_health_level);//等级

        TextView zfTypeText = (TextView) zfLayout.findViewById(R.id.tv_health_type);//脂肪
        fatResult = (TextView) zfLayout.findViewById(R.id.tv_health_result);//值
        fatLevel = (TextView) zfLayout.findViewById(R.id.tv_health_level);//等级

        TextView nzzfTypeText = (TextView) nzzfLayout.findViewById(R.id.tv_health_type);//内脏脂肪
        visceralResult = (TextView) nzzfLayout.findViewById(R.id.tv_health_result);//值
        visceralLevel = (TextView) nzzfLayout.findViewById(R.id.tv_health_level);//等级

        TextView dbzTypeText = (TextView) dbzLayout.findViewById(R.id.tv_health_type);//蛋白质
        proteinResult = (TextView) dbzLayout.findViewById(R.id.tv_health_result);//值
        proteinLevel = (TextView) dbzLayout.findViewById(R.id.tv_health_level);//等级

        TextView sfTypeText = (TextView) sfLayout.findViewById(R.id.tv_health_type);//水分
        waterResult = (TextView) sfLayout.findViewById(R.id.tv_health_result);//值
        waterLevel = (TextView) sfLayout.findViewById(R.id.tv_health_level);//等级

        TextView jrTypeText = (TextView) jrLayout.findViewById(R.id.tv_health_type);//肌肉
        muscleResult = (TextView) jrLayout.findViewById(R.id.tv_health_result);//值
        muscleLevel = (TextView) jrLayout.findViewById(R.id.tv_health_level);//等级

        TextView ggjTypeText = (TextView) ggjLayout.findViewById(R.id.tv_health_type);//骨骼肌
        boneMuscleResult = (TextView) ggjLayout.findViewById(R.id.tv_health_result);//值
        boneMuscleLevel = (TextView) ggjLayout.findViewById(R.id.tv_health_level);//等级

        TextView gzTypeText = (TextView) gzLayout.findViewById(R.id.tv_health_type);//骨重
        boneMassResult = (TextView) gzLayout.findViewById(R.id.tv_health_result);//值
        boneMassLevel = (TextView) gzLayout.findViewById(R.id.tv_health_level);//等级
        //设置Icon
        Drawable bmi = getResources().getDrawable(
                R.drawable.icon_hr_bmi);
        // setCompoundDrawables draws a drawable only when its bounds are already set, so each icon
        // gets bounds at its intrinsic minimum size before being attached.
        bmi.setBounds(0, 0, bmi.getMinimumWidth(),
                bmi.getMinimumHeight());
        bmiTypeText.setCompoundDrawables(bmi, null, null, null); //设置左图标
        bmiTypeText.setText("BMI");

        Drawable weight = getResources().getDrawable(
                R.drawable.icon_hr_tz);
        weight.setBounds(0, 0, weight.getMinimumWidth(),
                weight.getMinimumHeight());
        tzTypeText.setCompoundDrawables(weight, null, null, null); //设置左图标
        tzTypeText.setText("体重");

        Drawable fatRate = getResources().getDrawable(
                R.drawable.icon_hr_tzl);
        fatRate.setBounds(0, 0, fatRate.getMinimumWidth(),
                fatRate.getMinimumHeight());
        tzlTypeText.setCompoundDrawables(fatRate, null, null, null); //设置左图标
        tzlTypeText.setText("体脂率");


        Drawable fat = getResources().getDrawable(
                R.drawable.icon_hr_zf);
        fat.setBounds(0, 0, fat.getMinimumWidth(),
                fat.getMinimumHeight());
        zfTypeText.setCompoundDrawables(fat, null, null, null); //设置左图标
        zfTypeText.setText("脂肪");

        Drawable visceral = getResources().getDrawable(
                R.drawable.icon_hr_nzzf);
        visceral.setBounds(0, 0, visceral.getMinimumWidth(),
                visceral.getMinimumHeight());
        nzzfTypeText.setCompoundDrawables(visceral, null, null, null); //设置左图标
        nzzfTypeText.setText("内脏脂肪");


        Drawable protein = getResources().getDrawable(
                R.drawable.icon_hr_dbz);
        protein.setBounds(0, 0, protein.getMinimumWidth(),
                protein.getMinimumHeight());
        dbzTypeText.setCompoundDrawables(protein, null, null, null); //设置左图标
        dbzTypeText.setText("蛋白质");


        Drawable water = getResources().getDrawable(
                R.drawable.icon_hr_sf);
        water.setBounds(0, 0, water.getMinimumWidth(),
                water.getMinimumHeight());
        sfTypeText.setCompoundDrawables(water, null, null, null); //设置左图标
        sfTypeText.setText("水分");


        Drawable muscle = getResources().getDrawable(
                R.drawable.icon_hr_jr);
        muscle.setBounds(0, 0, muscle.getMinimumWidth(),
                muscle.getMinimumHeight());
        jrTypeText.setCompoundDrawables(muscle, null, null, null); //设置左图标
        jrTypeText.setText("肌肉");

        Drawable boneMuscle = getResources().getDrawable(
                R.drawable.icon_hr_ggj);
        boneMuscle.setBounds(0, 0, boneMuscle.getMinimumWidth(),
                boneMuscle.getMinimumHeight());
        ggjTypeText.setCompoundDrawables(boneMuscle, null, null, null); //设置左图标
        ggjTypeText.setText("骨骼肌");


        Drawable boneMass = getResources().getDrawable(
                R.drawable.icon_hr_gz);
        boneMass.setBounds(0, 0, boneMass.getMinimumWidth(),
                boneMass.getMinimumHeight());
        gzTypeText.setCompoundDrawables(boneMass, null, null, null); //设置左图标
        gzTypeText.setText("骨量");
        //旋转动画
        sliceImage = (ImageView) findViewById(R.id.img_hr_slice);
        // The linear interpolator gives the slice a constant angular speed instead of the default
        // easing.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();//匀速
        rotate.setInterpolator(lin);
        // A hardware layer lets each rotation frame reuse the rendered image rather than redraw
        // the view.
        sliceImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
        sliceImage.startAnimation(rotate);
    }

    @Override
    protected void initData() {
        // Loading only starts the asynchronous request; the views are filled later from onSuccess.
        loadBodyFatResult();
    }

    //获取体脂分析结果
    public void loadBodyFatResult() {
        // The class array tells ApiRequest which type to parse the response into; onSuccess then
        // receives the parsed BodyData.
        ApiRequest<BodyData> apiRequest = new ApiRequest<BodyData>("api/bodyfat/query",
                this, new Class[]{BodyData.class}) {

            @Override
            public void onSuccess(BodyData model) {
                // A null model is ignored. An empty results list makes get(0) throw, and the catch
                // swallows that, along with any exception from showResult. The views keep what was
                // set before the failure.
                if (model != null){
                    try {
                        BodyData.result result = model.getResults().get(0);
                        showResult(result);
                    } catch (Exception e) {

                    }
                }
            }
        };
        // The report id is a shared static value; onDestroy resets it to "", so it must be set
        // again before another instance of this screen queries.
        apiRequest.addParam("id", AppConfig.healthReportId);
        apiRequest.addParam("uid", uid);
        apiRequest.execute();
    }

    private void showResult(BodyData.result result){
        // The result carries the report as a JSON string, which is parsed here into BodyContent.
        // When parsing gives null, only the advice text is hidden.
        bodyContent = JSON.parseObject(result.getContent(), BodyContent.class);
        if (bodyContent != null) {
            // These checks call isEmpty directly, so every string getter they use must return
            // non-null. A null throws and is swallowed by onSuccess, leaving the remaining views
            // unfilled.
            if (!bodyContent.getFigure().isEmpty()) {
                physiqueText.setText(bodyContent.getFigure());
            }
            if (!bodyContent.getWeightType().isEmpty()){
                // The weight type code picks the body icon. A non-numeric code throws
                // NumberFormatException here and ends the whole update.
                setBodyIcon(Integer.parseInt(bodyContent.getWeightType()), bodyContent.getSex());
            }
            //人体图标及体型进行关联
            if (!bodyContent.getPhysique().isEmpty()) {
                int ph = Integer.valueOf(bodyContent.getPhysique());
                switch (ph) {
                    case 1:
                    case 5:
                    case 9:
                        physiqueText.setText("健康型");
                        setBodyIcon(0, bodyContent.getSex());
                        // This badge, like the boneMassLevel one in the default case, is set again
                        // further down from its own type code, and that later value is what stays
                        // on screen.
                        setLevelView(weightLevel, "0");
                        break;
                    case 4:
                    case 7:
                    case 8:
                        setBodyIcon(2, bodyContent.getSex());
                        physiqueText.setText("消瘦型");
                        setLevelView(weightLevel, "2");

                        break;
                    default:
                        physiqueText.setText("肥胖型");
                        setLevelView(boneMassLevel,"1");
                }
            }
            // Appending "" hands setText a String, so a numeric value is shown as text instead of
            // being taken as a resource id.
            scoreText.setText(bodyContent.getScore() + "");//评分
            ageText.setText(bodyContent.getBodyAge() + "");//身体年龄
            // Lean mass is picked in this order: lbm, then cutFatWeight, then LBM. For example,
            // lbm "" with cutFatWeight "45.2" shows "45.2kg", and when both are empty the LBM
            // value is shown, still with "kg" appended.
            if (bodyContent.getLbm().isEmpty()) {
                String lbm;
                if (bodyContent.getCutFatWeight().isEmpty()) {
                    lbm = bodyContent.getLBM();//去脂体重
                } else {
                    lbm = bodyContent.getCutFatWeight();//去脂体重
                }
                lbmText.setText(lbm + "kg");
            } else {
                lbmText.setText(bodyContent.getLbm() + "kg");//去脂体重
            }

            bmrText.setText(bodyContent.getBmr() + "");//基础能量代谢

            String bmi = bodyContent.getBmi();

            // An empty BMI shows "--" instead of a blank.
            bmiResult.setText(bmi.isEmpty()? "--" : bmi);//体质指数结果值
            weightResult.setText(bodyContent.getWeight() + "kg");//体重结果值
            fatRateResult.setText(bodyContent.getFatPercentage() + "%");//体脂率结果值
            fatResult.setText(bodyContent.getFatWeight() + "kg");//脂肪结果值
            // This is the only value row shown without a unit suffix.
            visceralResult.setText(bodyContent.getVisceralFatPercentage() );//内脏脂肪值
            proteinResult.setText(bodyContent.getProteinWeight() + "%");//蛋白质结果值
            waterResult.setText(bodyContent.getWaterWeight() + "%");//水分结果值
            muscleResult.setText(bodyContent.getMuscleWeight() + "%");//肌肉结果值
            boneMuscleResult.setText(bodyContent.getBoneMuscleWeight() + "kg");//骨骼肌结果值
            // The texts just set on these views are read back in the next step to build
            // percentValues, so they must be filled before that step runs.
            boneMassResult.setText(bodyContent.getBoneWeight() + "kg");//骨量结果值

            //结果值
            percentValues = new String[]{bmiResult.getText().toString(),
                    weightResult.getText().toString(),
                    fatRateResult.getText().toString(),
                    visceralResult.getText().toString(),
                    proteinResult.getText().toString(),
                    waterResult.getText().toString(),
                    muscleResult.getText().toString(),
                    boneMassResult.getText().toString()
            };

            //结果等级
            typeValues = new String[]{bodyContent.getBmiType(),
                    bodyContent.getWeightType(),
                    bodyContent.getFatPercentageType(),
                    bodyContent.getVisceralFatPercentageType(),
                    bodyContent.getProteinWeightType(),
                    bodyContent.getWaterWeightType(),
                    bodyContent.getMuscleWeightType(),
                    bodyContent.getBoneWeightType()
            };

            // Every row gets a badge from its own type code. An empty code shows 正常, and a
            // non-numeric code throws, leaving this badge and all later badges unset.
            setLevelView(bmiLevel, bodyContent.getBmiType());

            setLevelView(weightLevel, bodyContent.getWeightType());

            setLevelView(visceralLevel, bodyContent.getVisceralFatPercentageType());

            setLevelView(proteinLevel, bodyContent.getProteinWeightType());

            setLevelView(waterLevel, bodyContent.getWaterWeightType());

            setLevelView(muscleLevel, bodyContent.getMuscleWeightType());

            setLevelView(boneMassLevel, bodyContent.getBoneWeightType());

            setLevelView(fatRateLevel, bodyContent.getFatPercentageType());

            setLevelView(fatLevel, bodyContent.getFatWeightType());

            setLevelView(boneMuscleLevel, bodyContent.getBoneMuscleWeightType());
        } else {
            // This branch runs only when the parsed content is null; no values or badges change.
            adviceText.setVisibility(View.GONE);
        }
    }

    //设置人体图标
    private void setBodyIcon(int weightType , int sex){
        // A sex value of 1 picks the boy icons, and any other value picks the girl icons. In both
        // sets, codes 1 and 3 share the large icon, 2 uses the small icon, and 0 or an unknown
        // code uses the normal icon.
        if (sex == 1) {
            switch (weightType) {
                case 0:
                    personImage.setBackgroundResource(R.drawable.icon_boy_normal);
                    break;
                case 1:
                    personImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                case 2:
                    personImage.setBackgroundResource(R.drawable.icon_boy_min);
                    break;
                case 3:
                    personImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                default:
                    personImage.setBackgroundResource(R.drawable.icon_boy_normal);
                    break;
            }
        } else {
            switch (weightType) {
                case 0:
                    personImage.setBackgroundResource(R.drawable.icon_girl_noraml);
                    break;
                case 1:
                    personImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                case 2:
                    personImage.setBackgroundResource(R.drawable.icon_girl_min);
                    break;
                case 3:
                    personImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                default:
                    personImage.setBackgroundResource(R.drawable.icon_girl_noraml);
                    break;
            }
        }

    }

    //设置文字及背景
    public void setLevelView(TextView textView, String value) {
        // An empty code counts as normal. The value must not be null, or isEmpty throws, and it
        // must parse as an integer, or Integer.valueOf throws NumberFormatException.
        if (value.isEmpty()) {
            textView.setText("正常");
            textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
        } else {
            // Code mapping: 0 gives 正常, 1 gives 偏高, 2 gives 低 and 3 gives 高, each with its own
            // rounded background. Any other number falls back to the normal style; for example,
            // "4" shows 正常.
            switch (Integer.valueOf(value)) {
                case 0:
                    textView.setText("正常");
                    textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
                    break;
                case 1:
                    textView.setText("偏高");
                    textView.setBackgroundResource(R.drawable.cornors_max_solid40);
                    break;
                case 2:
                    textView.setText("低");
                    textView.setBackgroundResource(R.drawable.cornors_min_solid40);
                    break;
                case 3:
                    textView.setText("高");
                    textView.setBackgroundResource(R.drawable.cornors_bigmax_solid40);
                    break;
                default:
                    textView.setText("正常");
                    textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The index passed for each row is its position in percentValues and typeValues. For
        // example, the bone row (gz) passes 7, which selects boneMassResult's text and
        // getBoneWeightType.
        switch (v.getId()) {
            case R.id.imgbtn_health_back://返回
                finish();
                break;
            case R.id.layout_hr_tz://体重
                openAdvice(1);
                break;
            case R.id.layout_hr_tzl://体脂率
                openAdvice(2);
                break;
            case R.id.layout_hr_nzzf://内脏脂肪
                openAdvice(3);
                break;
            case R.id.layout_hr_dbz://蛋白质
                openAdvice(4);
                break;
            case R.id.layout_hr_sf://水分
                openAdvice(5);
                break;
            case R.id.layout_hr_jr://肌肉
                openAdvice(6);
                break;
            case R.id.layout_hr_gz://骨重
                openAdvice(7);
                break;
            case R.id.layout_hr_bmi://体质指数
                openAdvice(0);
                break;
        }
    }

    /**
     * The advice screen receives the tapped index together with both full arrays. It gets null
     * arrays when a row is tapped before a response has been shown.
     */
    public void openAdvice(int index){
        startActivity(new Intent(this, ReportAdviceActivity.class).putExtra("index",index).
                putExtra("percent",percentValues).putExtra("type",typeValues));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared report id when this screen goes away; loadBodyFatResult reads it
        // directly when it builds the request.
        AppConfig.healthReportId = "";//清除当前id
        // sliceImage stays null if initView threw before reaching the animation setup, because
        // onCreate swallows that exception.
        if (sliceImage != null){
            sliceImage.clearAnimation();//消除动画
        }
    }
}
