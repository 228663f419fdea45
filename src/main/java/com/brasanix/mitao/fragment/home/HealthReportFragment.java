/*
 * Shows a body-composition health report and lets the user share it as an image. initViews binds
 * the ten metric rows and then fills them in one of two ways: from a server query (loadBodyData
 * then applyBodyData) or from a cached visitor record (applyBodyContent), chosen by
 * AppConfig.healthReportCode. Both fill paths leave behind the bodyContent field and the parallel
 * percentValues and typeValues arrays. Row taps pass those arrays to ReportAdviceActivity, and the
 * advice link reads bodyContent. HealthActivity triggers onShare, which opens a share dialog; the
 * chosen platform captures the scroll view, sends it through Umeng ShareAction, and a successful
 * share posts a reward request.
 */
package com.brasanix.mitao.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.HealthAdviceActivity;
import com.brasanix.mitao.activity.home.ReportAdviceActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.home.BodyContent;
import com.brasanix.mitao.entity.home.BodyData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ScrollCapture;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Must be hosted by HealthActivity, because onActivityCreated casts the activity to register
 * itself as its share listener. One onClick handles both the report rows and the share dialog's
 * button ids.
 */
public class HealthReportFragment extends Fragment implements View.OnClickListener, HealthActivity.ShareListener {

    /**
     * Created on the first showSharePanel call and reused on later calls.
     */
    private Dialog shareDialog;
    /**
     * Summary widgets at the top of the report; resultText is looked up but not written in this
     * class.
     */
    private TextView adviceText, scoreText, bodyAgeText, lbmText, bmrText, resultText, figureText;
    /**
     * Value text of each metric row, taken from the row's tv_health_result child; the fill methods
     * append units such as kg or % to most values.
     */
    private TextView bmiValueText, weightValueText, fatValueText, visceralValueText, waterValueText,
            fatMassValueText, boneValueText, proteinValueText, muscleValueText, boneMuscleValueText;
    /**
     * Level badge of each metric row; setLevelStyle sets its label and background together from a
     * type code.
     */
    private TextView bmiLevelText, weightLevelText, fatLevelText, visceralLevelText, proteinLevelText,
            waterLevelText, muscleLevelText, boneLevelText, fatMassLevelText, boneMuscleLevelText;
    /**
     * detailsLayout and arrowDownImage are always toggled in opposite directions: opening the
     * share panel collapses the details and shows the arrow, and sharing or cancelling reverses
     * that.
     */
    private LinearLayout detailsLayout;
    private ImageView bodyFigureImage, arrowDownImage, sliceImage;
    private View rootView;
    private ScrollView scrollView;
    /**
     * percentValues and typeValues each hold eight entries in one fixed order: BMI, weight, fat
     * percentage, visceral, protein, water, muscle, bone. openReportAdvice indexes them with 0 to
     * 7. strArr holds the cached visitor record split into fields.
     */
    private String[] percentValues, typeValues, strArr;
    private String cacheString;
    /**
     * Last parsed report. It stays null until a server or cache fill succeeds, and the advice link
     * does nothing while it is null.
     */
    private BodyContent bodyContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view.
        // rootView is kept because initViews looks up every child through it.
        rootView = inflater.inflate(R.layout.fragment_health_report, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView because initViews needs getActivity for
        // preferences, animations and requests. The cast that follows throws ClassCastException if
        // the host is not a HealthActivity.
        initViews();
        ((HealthActivity) getActivity()).setShareListener(this);
    }

    private void initViews() {
        // Writes 1 under the is_upcheng preference every time the report view is set up, before
        // any data is loaded.
        PrefsHelper.putInt(getActivity(), "is_upcheng", 1);
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");
        Logger.debug("00000");

        // Children that occur only once in the layout are looked up directly from rootView.
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_details);
        arrowDownImage = (ImageView) rootView.findViewById(R.id.img_down);
        bodyFigureImage = (ImageView) rootView.findViewById(R.id.img_hr_peopel);
        adviceText = (TextView) rootView.findViewById(R.id.tv_hr_advice);
        scoreText = (TextView) rootView.findViewById(R.id.tv_health_score);
        bodyAgeText = (TextView) rootView.findViewById(R.id.tv_health_age);
        bmrText = (TextView) rootView.findViewById(R.id.tv_health_bmr);
        lbmText = (TextView) rootView.findViewById(R.id.tv_health_lbm);
        figureText = (TextView) rootView.findViewById(R.id.tv_health_fatlevel);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_hr);

        // A tap on the advice text reaches the tv_hr_advice case in onClick, which opens
        // HealthAdviceActivity with the seven type codes.
        adviceText.setOnClickListener(this);
        // All ten rows reuse the same child ids (tv_health_type, tv_health_result,
        // tv_health_level). Each child must therefore be found inside its own row layout; a lookup
        // from rootView would return only the first row's children.
        LinearLayout bmiLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_bmi);
        LinearLayout tzLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_tz);
        LinearLayout fatLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_tzl);
        LinearLayout bfzLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_zf);
        LinearLayout nzzfLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_nzzf);
        LinearLayout dbzLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_dbz);
        LinearLayout sfLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_sf);
        LinearLayout jrLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_jr);
        LinearLayout ggjLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_ggj);
        LinearLayout gzLayout = (LinearLayout) rootView.findViewById(R.id.layout_hr_gz);
        // Every row routes taps to onClick. The layout_hr_zf and layout_hr_ggj rows have no case
        // there, so tapping them does nothing.
        bmiLayout.setOnClickListener(this);
        tzLayout.setOnClickListener(this);
        fatLayout.setOnClickListener(this);
        bfzLayout.setOnClickListener(this);
        nzzfLayout.setOnClickListener(this);
        dbzLayout.setOnClickListener(this);
        sfLayout.setOnClickListener(this);
        jrLayout.setOnClickListener(this);
        ggjLayout.setOnClickListener(this);
        gzLayout.setOnClickListener(this);
        resultText = (TextView) rootView.findViewById(R.id.jgTVjb);
        // For each row, the type label is a local variable that is set once below, while the value
        // and level views are kept in fields for the fill methods.
        TextView bmiTypeText = (TextView) bmiLayout.findViewById(R.id.tv_health_type);
        bmiValueText = (TextView) bmiLayout.findViewById(R.id.tv_health_result);
        bmiLevelText = (TextView) bmiLayout.findViewById(R.id.tv_health_level);
        TextView tzTypeText = (TextView) tzLayout.findViewById(R.id.tv_health_type);
        weightValueText = (TextView) tzLayout.findViewById(R.id.tv_health_result);
        weightLevelText = (TextView) tzLayout.findViewById(R.id.tv_health_level);
        TextView fatTypeTextF = (TextView) fatLayout.findViewById(R.id.tv_health_type);
        fatValueText = (TextView) fatLayout.findViewById(R.id.tv_health_result);
        fatLevelText = (TextView) fatLayout.findViewById(R.id.tv_health_level);
        TextView bfzTypeText = (TextView) bfzLayout.findViewById(R.id.tv_health_type);
        fatMassValueText = (TextView) bfzLayout.findViewById(R.id.tv_health_result);
        fatMassLevelText = (TextView) bfzLayout.findViewById(R.id.tv_health_level);
        TextView nzzfTypeText = (TextView) nzzfLayout.findViewById(R.id.tv_health_type);
        visceralValueText = (TextView) nzzfLayout.findViewById(R.id.tv_health_result);
        visceralLevelText = (TextView) nzzfLayout.findViewById(R.id.tv_health_level);
        TextView dbzTypeText = (TextView) dbzLayout.findViewById(R.id.tv_health_type);
        proteinValueText = (TextView) dbzLayout.findViewById(R.id.tv_health_result);
        proteinLevelText = (TextView) dbzLayout.findViewById(R.id.tv_health_level);
        TextView sfTypeText = (TextView) sfLayout.findViewById(R.id.tv_health_type);
        waterValueText = (TextView) sfLayout.findViewById(R.id.tv_health_result);
        waterLevelText = (TextView) sfLayout.findViewById(R.id.tv_health_level);
        TextView jrTypeText = (TextView) jrLayout.findViewById(R.id.tv_health_type);
        muscleValueText = (TextView) jrLayout.findViewById(R.id.tv_health_result);
        muscleLevelText = (TextView) jrLayout.findViewById(R.id.tv_health_level);
        TextView ggjTypeText = (TextView) ggjLayout.findViewById(R.id.tv_health_type);
        boneMuscleValueText = (TextView) ggjLayout.findViewById(R.id.tv_health_result);
        boneMuscleLevelText = (TextView) ggjLayout.findViewById(R.id.tv_health_level);
        TextView gzTypeText = (TextView) gzLayout.findViewById(R.id.tv_health_type);
        boneValueText = (TextView) gzLayout.findViewById(R.id.tv_health_result);
        boneLevelText = (TextView) gzLayout.findViewById(R.id.tv_health_level);

        // setCompoundDrawables draws a drawable at its current bounds, so each icon needs
        // setBounds first; without it the bounds are empty and the icon does not appear. Each
        // label gets its own icon on the left side.
        Drawable bmiDrawable = getResources().getDrawable(R.drawable.icon_hr_bmi);
        bmiDrawable.setBounds(0, 0, bmiDrawable.getMinimumWidth(), bmiDrawable.getMinimumHeight());
        bmiTypeText.setCompoundDrawables(bmiDrawable, null, null, null);
        bmiTypeText.setText("BMI");
        Drawable tzDrawable = getResources().getDrawable(R.drawable.icon_hr_tz);
        tzDrawable.setBounds(0, 0, tzDrawable.getMinimumWidth(), tzDrawable.getMinimumHeight());
        tzTypeText.setCompoundDrawables(tzDrawable, null, null, null);
        tzTypeText.setText("体重");
        Drawable fatDrawable = getResources().getDrawable(R.drawable.icon_hr_tzl);
        fatDrawable.setBounds(0, 0, fatDrawable.getMinimumWidth(), fatDrawable.getMinimumHeight());
        fatTypeTextF.setCompoundDrawables(fatDrawable, null, null, null);
        fatTypeTextF.setText("体脂率");
        Drawable zfDrawable = getResources().getDrawable(R.drawable.icon_hr_zf);
        zfDrawable.setBounds(0, 0, zfDrawable.getMinimumWidth(), zfDrawable.getMinimumHeight());
        bfzTypeText.setCompoundDrawables(zfDrawable, null, null, null);
        bfzTypeText.setText("脂肪");
        Drawable nzzfDrawable = getResources().getDrawable(R.drawable.icon_hr_nzzf);
        nzzfDrawable.setBounds(0, 0, nzzfDrawable.getMinimumWidth(), nzzfDrawable.getMinimumHeight());
        nzzfTypeText.setCompoundDrawables(nzzfDrawable, null, null, null);
        nzzfTypeText.setText("内脏脂肪");
        Drawable dbzDrawable = getResources().getDrawable(R.drawable.icon_hr_dbz);
        dbzDrawable.setBounds(0, 0, dbzDrawable.getMinimumWidth(), dbzDrawable.getMinimumHeight());
        dbzTypeText.setCompoundDrawables(dbzDrawable, null, null, null);
        dbzTypeText.setText("蛋白质");
        Drawable sfDrawable = getResources().getDrawable(R.drawable.icon_hr_sf);
        sfDrawable.setBounds(0, 0, sfDrawable.getMinimumWidth(), sfDrawable.getMinimumHeight());
        sfTypeText.setCompoundDrawables(sfDrawable, null, null, null);
        sfTypeText.setText("水分");
        Drawable jrDrawable = getResources().getDrawable(R.drawable.icon_hr_jr);
        jrDrawable.setBounds(0, 0, jrDrawable.getMinimumWidth(), jrDrawable.getMinimumHeight());
        jrTypeText.setCompoundDrawables(jrDrawable, null, null, null);
        jrTypeText.setText("肌肉");
        Drawable ggjDrawable = getResources().getDrawable(R.drawable.icon_hr_ggj);
        ggjDrawable.setBounds(0, 0, ggjDrawable.getMinimumWidth(), ggjDrawable.getMinimumHeight());
        ggjTypeText.setCompoundDrawables(ggjDrawable, null, null, null);
        ggjTypeText.setText("骨骼肌");
        Drawable gzDrawable = getResources().getDrawable(R.drawable.icon_hr_gz);
        gzDrawable.setBounds(0, 0, gzDrawable.getMinimumWidth(), gzDrawable.getMinimumHeight());
        gzTypeText.setCompoundDrawables(gzDrawable, null, null, null);
        gzTypeText.setText("骨量");

        // Starts the rotating slice animation as soon as the view is built and runs it until
        // onDestroy clears it.
        sliceImage = (ImageView) rootView.findViewById(R.id.img_hr_slice);
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, so no easing is visible when
        // the animation repeats.
        mAnimation.setInterpolator(lin);
        // A hardware layer lets each rotation frame redraw the cached layer instead of
        // re-rendering the image.
        sliceImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        sliceImage.startAnimation(mAnimation);

        // "000" loads the report from the server; otherwise it comes from the cached visitor record
        if (AppConfig.healthReportCode.equals("000")){
            loadBodyData();
        }else {
            // The cached record is stored under "visitor_single" plus the visitor id. Its fields
            // are joined with the "%#@#%" delimiter, and the seventh field (index 6) holds the
            // report as BodyContent JSON. A record with fewer than seven fields throws
            // ArrayIndexOutOfBoundsException here.
            cacheString = PrefsHelper.getString(getContext(), "visitor_single"+ AppConfig.healthVisitorId);
            strArr = cacheString.split("%#@#%");
            Logger.debug(cacheString);
            Logger.debug(strArr[6]);
            BodyContent queryInfo = JSON.parseObject(strArr[6].toString(), BodyContent.class);
            // Assigned before the views are filled so that the advice link and later reads see the
            // cached report.
            bodyContent = queryInfo;
            applyBodyContent(queryInfo);
        }
    }

    /**
     * Requests the report from api/bodyfat/query and fills the views with the first entry in the
     * results. A null response is ignored. Any exception in onSuccess is logged and otherwise
     * dropped, including one from an empty results list or from a non-numeric type code inside
     * applyBodyData. If the exception comes midway through applyBodyData, the views stay partly
     * filled.
     */
    public void loadBodyData() {
        ApiRequest<BodyData> mRequest = new ApiRequest<BodyData>("api/bodyfat/query", getActivity(),
                new Class[]{BodyData.class}) {
            @Override
            public void onSuccess(BodyData returnVal) {
                if (returnVal != null) {
                    try {
                        BodyData.result mResults = (BodyData.result) returnVal.getResults().get(0);
                        applyBodyData(mResults);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
            }
        };
        // The report id comes from AppConfig and the user id from the stored userID preference;
        // both are sent as request parameters.
        mRequest.addParam("id", AppConfig.healthReportId);
        mRequest.addParam("uid", PrefsHelper.getString(getActivity(), "userID"));
        mRequest.execute();
    }

    /**
     * Parses the result's content string into bodyContent and fills every view from it. The figure
     * label is set first, and the physique switch then overrides both the label and the figure
     * image. The level calls at the end run after that switch, so weightLevelText and
     * boneLevelText finally show their own type codes. A null parse result only hides the advice
     * link.
     */
    private void applyBodyData(BodyData.result mResults) {
        bodyContent = JSON.parseObject(mResults.getContent(), BodyContent.class);
        if (bodyContent != null) {
            if (!bodyContent.getFigure().isEmpty()) {
                figureText.setText(bodyContent.getFigure());
                // The weight type code picks the figure image. Integer.parseInt throws
                // NumberFormatException on non-numeric text, and loadBodyData catches it.
                setFigureBackground(Integer.parseInt(bodyContent.getWeightType()), bodyContent.getSex());
            }
            if(!bodyContent.getPhysique().isEmpty()) {
                // Physique codes 1, 5 and 9 give the healthy label with image index 0, and codes
                // 4, 7 and 8 give the lean label with index 2. Any other code, for example 3,
                // falls to default and gives the obese label with index 1.
                int physique = Integer.valueOf(bodyContent.getPhysique());
                switch (physique) {
                    case 1:case 5: case 9:
                        figureText.setText("健康型");
                        setFigureBackground(0, bodyContent.getSex());
                        setLevelStyle(weightLevelText, "0");
                        break;
                    case 4: case 7: case 8:
                        figureText.setText("消瘦型");
                        setFigureBackground(2, bodyContent.getSex());
                        setLevelStyle(weightLevelText, "2");
                        break;
                    default:
                        figureText.setText("肥胖型");
                        setFigureBackground(1, bodyContent.getSex());
                        setLevelStyle(boneLevelText, "1");
                }
            }
            // Prefixing an empty string passes text to setText whatever type the getter returns.
            // An int passed directly would select setText(int), which treats the value as a string
            // resource id.
            scoreText.setText("" + bodyContent.getScore());
            bodyAgeText.setText("" + bodyContent.getBodyAge());
            // If getLbm is empty, getLBM is shown only when getCutFatWeight is also empty;
            // otherwise the empty getLbm value stays and the text reads just "kg".
            if (bodyContent.getLbm().isEmpty()) {
                String lbm;
                if (bodyContent.getCutFatWeight().isEmpty()) {
                    lbm = bodyContent.getLBM();
                } else {
                    lbm = bodyContent.getLbm();
                }
                lbmText.setText(lbm + "kg");
            } else {
                lbmText.setText(bodyContent.getLbm() + "kg");
            }
            bmrText.setText("" + bodyContent.getBmr());
            // An empty BMI shows "--". The cached path in applyBodyContent sets BMI directly
            // without this placeholder.
            if (bodyContent.getBmi().isEmpty()) {
                bmiValueText.setText("--");
            } else {
                bmiValueText.setText(bodyContent.getBmi());
            }
            weightValueText.setText(bodyContent.getWeight() + "kg");
            fatValueText.setText(bodyContent.getFatPercentage() + "%");
            fatMassValueText.setText(bodyContent.getFatWeight() + "kg");
            // The visceral value is shown as a bare number, while the other rows get a kg or %
            // suffix.
            visceralValueText.setText(bodyContent.getVisceralFatPercentage());
            proteinValueText.setText(bodyContent.getProteinWeight() + "%");
            waterValueText.setText(bodyContent.getWaterWeight() + "%");
            muscleValueText.setText(bodyContent.getMuscleWeight() + "%");
            boneMuscleValueText.setText(bodyContent.getBoneMuscleWeight() + "kg");
            boneValueText.setText(bodyContent.getBoneWeight() + "kg");
            // The values are read back from the TextViews, so they carry the units appended above,
            // for example a weight of 62.5 becomes "62.5kg" and an empty BMI becomes "--". Fat
            // mass and bone muscle are not included, matching the fact that their rows have no
            // advice index.
            percentValues = new String[]{bmiValueText.getText().toString(), weightValueText.getText().toString(),
                    fatValueText.getText().toString(), visceralValueText.getText().toString(),
                    proteinValueText.getText().toString(), waterValueText.getText().toString(),
                    muscleValueText.getText().toString(), boneValueText.getText().toString()};
            // Type codes are stored in the same order as percentValues, so one index selects the
            // matching value and code in ReportAdviceActivity.
            typeValues = new String[]{bodyContent.getBmiType(), bodyContent.getWeightType(),
                    bodyContent.getFatPercentageType(), bodyContent.getVisceralFatPercentageType(),
                    bodyContent.getProteinWeightType(), bodyContent.getWaterWeightType(),
                    bodyContent.getMuscleWeightType(), bodyContent.getBoneWeightType()};
            // Each badge is styled from its own type code; an empty code gives the normal style.
            setLevelStyle(bmiLevelText, bodyContent.getBmiType());
            setLevelStyle(weightLevelText, bodyContent.getWeightType());
            setLevelStyle(visceralLevelText, bodyContent.getVisceralFatPercentageType());
            setLevelStyle(proteinLevelText, bodyContent.getProteinWeightType());
            setLevelStyle(waterLevelText, bodyContent.getWaterWeightType());
            setLevelStyle(muscleLevelText, bodyContent.getMuscleWeightType());
            setLevelStyle(boneLevelText, bodyContent.getBoneWeightType());
            setLevelStyle(fatLevelText, bodyContent.getFatPercentageType());
            setLevelStyle(fatMassLevelText, bodyContent.getFatWeightType());
            setLevelStyle(boneMuscleLevelText, bodyContent.getBoneMuscleWeightType());
        } else {
            // With no parsed report, the advice link is hidden and the other views keep their
            // layout defaults.
            adviceText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the report from a cached visitor record. It mirrors applyBodyData but does not assign
     * the bodyContent field; initViews assigns it for the advice link.
     */
    private void applyBodyContent(BodyContent bodyContent) {
        // Follows the same steps as applyBodyData, with two differences: the default physique case
        // passes image index 3, which setFigureBackground maps to the same large figure drawable
        // as index 1, and BMI is set as stored, with no "--" placeholder.
        if (bodyContent != null) {
            if (!bodyContent.getFigure().isEmpty()) {
                figureText.setText(bodyContent.getFigure());
                setFigureBackground(Integer.parseInt(bodyContent.getWeightType()), bodyContent.getSex());
            }
            if(!bodyContent.getPhysique().isEmpty()) {
                int physique = Integer.valueOf(bodyContent.getPhysique());
                switch (physique) {
                    case 1:case 5: case 9:
                        figureText.setText("健康型");
                        setFigureBackground(0, bodyContent.getSex());
                        setLevelStyle(weightLevelText, "0");
                        break;
                    case 4: case 7: case 8:
                        figureText.setText("消瘦型");
                        setFigureBackground(2, bodyContent.getSex());
                        setLevelStyle(weightLevelText, "2");
                        break;
                    default:
                        figureText.setText("肥胖型");
                        setFigureBackground(3, bodyContent.getSex());
                        setLevelStyle(boneLevelText, "1");
                }
            }
            scoreText.setText("" + bodyContent.getScore());
            bodyAgeText.setText("" + bodyContent.getBodyAge());
            if (bodyContent.getLbm().isEmpty()) {
                String lbm;
                if (bodyContent.getCutFatWeight().isEmpty()) {
                    lbm = bodyContent.getLBM();
                } else {
                    lbm = bodyContent.getLbm();
                }
                lbmText.setText(lbm + "kg");
            } else {
                lbmText.setText(bodyContent.getLbm() + "kg");
            }
            bmrText.setText("" + bodyContent.getBmr());
            // An empty stored BMI leaves this text empty, and percentValues[0] then holds an empty
            // string.
            bmiValueText.setText(bodyContent.getBmi());
            weightValueText.setText(bodyContent.getWeight() + "kg");
            fatValueText.setText(bodyContent.getFatPercentage() + "%");
            fatMassValueText.setText(bodyContent.getFatWeight() + "kg");
            visceralValueText.setText(bodyContent.getVisceralFatPercentage());
            proteinValueText.setText(bodyContent.getProteinWeight() + "%");
            waterValueText.setText(bodyContent.getWaterWeight() + "%");
            muscleValueText.setText(bodyContent.getMuscleWeight() + "%");
            boneMuscleValueText.setText(bodyContent.getBoneMuscleWeight() + "kg");
            boneValueText.setText(bodyContent.getBoneWeight() + "kg");
            percentValues = new String[]{bmiValueText.getText().toString(), weightValueText.getText().toString(),
                    fatValueText.getText().toString(), visceralValueText.getText().toString(),
                    proteinValueText.getText().toString(), waterValueText.getText().toString(),
                    muscleValueText.getText().toString(), boneValueText.getText().toString()};
            typeValues = new String[]{bodyContent.getBmiType(), bodyContent.getWeightType(),
                    bodyContent.getFatPercentageType(), bodyContent.getVisceralFatPercentageType(),
                    bodyContent.getProteinWeightType(), bodyContent.getWaterWeightType(),
                    bodyContent.getMuscleWeightType(), bodyContent.getBoneWeightType()};
            setLevelStyle(bmiLevelText, bodyContent.getBmiType());
            setLevelStyle(weightLevelText, bodyContent.getWeightType());
            setLevelStyle(visceralLevelText, bodyContent.getVisceralFatPercentageType());
            setLevelStyle(proteinLevelText, bodyContent.getProteinWeightType());
            setLevelStyle(waterLevelText, bodyContent.getWaterWeightType());
            setLevelStyle(muscleLevelText, bodyContent.getMuscleWeightType());
            setLevelStyle(boneLevelText, bodyContent.getBoneWeightType());
            setLevelStyle(fatLevelText, bodyContent.getFatPercentageType());
            setLevelStyle(fatMassLevelText, bodyContent.getFatWeightType());
            setLevelStyle(boneMuscleLevelText, bodyContent.getBoneMuscleWeightType());
        } else {
            // The parameter shadows the bodyContent field, so this null check only looks at the
            // value parsed from the cache.
            adviceText.setVisibility(View.GONE);
        }

    }

    /**
     * A sex value of 1 selects the boy drawables and any other value selects the girl drawables.
     * Weight code 0 gives the normal figure, 1 and 3 give the large figure, 2 gives the small one,
     * and any other code gives the normal one. For example, weight 3 with sex 2 shows
     * icon_girl_max.
     */
    private void setFigureBackground(int weight, int sex) {
        if (1 == sex) {
            switch (weight) {
                case 0:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_normal);
                    break;
                case 1:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                case 2:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_min);
                    break;
                case 3:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_max);
                    break;
                default:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_boy_normal);
            }
        } else {
            switch (weight) {
                case 0:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_noraml);
                    break;
                case 1:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                case 2:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_min);
                    break;
                case 3:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_max);
                    break;
                default:
                    bodyFigureImage.setBackgroundResource(R.drawable.icon_girl_noraml);
            }
        }
    }

    /**
     * Maps a type code to a label and a rounded background. Empty text, 0 and any code outside 1
     * to 3 give the normal style; 1, 2 and 3 give the slightly-high, low and high styles.
     * Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public void setLevelStyle(TextView textView, String type) {
        if (type.isEmpty()) {
            textView.setText("正常");
            textView.setBackgroundResource(R.drawable.cornors_normal_solid40);
        } else {
            switch (Integer.valueOf(type)) {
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

    /**
     * Collapses the report before sharing: it hides the advice text and the details, and shows the
     * down arrow. shareReport and the cancel button restore the details and arrow, but not the
     * advice text.
     */
    public void showSharePanel() {
        if (shareDialog == null) {
            shareDialog = ShareDialogs.createShareDialog(getActivity(), this);
        }
        shareDialog.show();
        // The collapse is applied only once the dialog reports that it is showing.
        if (shareDialog.isShowing()) {
            adviceText.setVisibility(View.GONE);
            arrowDownImage.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the whole scroll view into a bitmap, wraps it as a PNG UMImage with quality
     * compression, and starts a Umeng share to the chosen platform. shareListener receives the
     * outcome. The details are restored right after share() returns, not in a callback.
     */
    public void shareReport(SHARE_MEDIA share_media) {
        ToastUtil.show(getActivity(), "正在生成图片");
        // The external storage root path is passed to ScrollCapture together with the scroll view.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Bitmap bitmap = ScrollCapture.captureScrollView(getActivity(), scrollView, path, true);
        UMImage image = new UMImage(getActivity(), bitmap);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(getActivity()).setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
        detailsLayout.setVisibility(View.VISIBLE);
        arrowDownImage.setVisibility(View.GONE);
    }

    /**
     * Posts the "fxbgAct" type to api/tree/addWater and ignores the response. Only the
     * successful-share callback calls it.
     */
    private void reportShareReward() {
        ApiRequest<ReturnData> mRequest = new ApiRequest<ReturnData>("api/tree/addWater", getContext(), new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData returnVal) {

            }

        };
        mRequest.addParam("type", "fxbgAct");
        mRequest.execute();
    }

    /**
     * Row ids map to advice indices 0 to 7 in the same order as percentValues and typeValues: BMI
     * 0, tz 1, tzl 2, nzzf 3, dbz 4, sf 5, jr 6, gz 7. The img_share and tv_share_cancle ids come
     * from the share dialog, which is built with this fragment as an argument.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_hr_tz:
                openReportAdvice(1);
                break;
            case R.id.layout_hr_tzl:
                openReportAdvice(2);
                break;
            case R.id.layout_hr_nzzf:
                openReportAdvice(3);
                break;
            case R.id.layout_hr_dbz:
                openReportAdvice(4);
                break;
            case R.id.layout_hr_sf:
                openReportAdvice(5);
                break;
            case R.id.layout_hr_jr:
                openReportAdvice(6);
                break;
            case R.id.layout_hr_gz:
                openReportAdvice(7);
                break;
            case R.id.tv_hr_advice:
                String tzltype;
                String nzzftype;
                String dbztype;
                // bodyContent is set when a report loads from the server or the cache. When it is
                // still null, the resulting exception is swallowed and the click does nothing.
                try {
                    tzltype = bodyContent.getFatPercentageType();
                    nzzftype = bodyContent.getVisceralFatPercentageType();
                    dbztype = bodyContent.getProteinWeightType();
                    String sftype = bodyContent.getWaterWeightType();
                    String jrtype = bodyContent.getMuscleWeightType();
                    String ggjtype = bodyContent.getBoneMuscleWeightType();
                    String gztype = bodyContent.getBoneWeightType();

                    ActivityNavigator.start(getActivity(), HealthAdviceActivity.class, false, true,
                            "tzltype", tzltype, "nzzftype", nzzftype, "dbztype", dbztype,
                            "sftype", sftype, "jrtype", jrtype, "ggjtype", ggjtype, "gztype", gztype);
                } catch (Exception e) {
                }
                break;

        case R.id.layout_hr_bmi:
            openReportAdvice(0);
            break;

        // Each platform case captures and shares first, then closes the share dialog.
        case R.id.img_share_wechat:
            shareReport(SHARE_MEDIA.WEIXIN);
            shareDialog.dismiss();
            break;

        case R.id.img_share_wechatfriend:
            shareReport(SHARE_MEDIA.WEIXIN_CIRCLE);
            shareDialog.dismiss();
            break;

        case R.id.img_share_qq:
            shareReport(SHARE_MEDIA.QQ);
            shareDialog.dismiss();
            break;

        case R.id.img_share_weibo:
            shareReport(SHARE_MEDIA.SINA);
            shareDialog.dismiss();
            break;

        // Cancelling undoes the collapse made by showSharePanel for the details and arrow, then
        // closes the dialog.
        case R.id.tv_share_cancle:
            arrowDownImage.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            shareDialog.dismiss();
            break;

        default:
            break;
    }
}

    /**
     * Opens the advice screen for one metric and passes the index along with both full arrays.
     * Before any report has been applied the arrays are null and the tap does nothing.
     */
    public void openReportAdvice(int index) {
        if (percentValues != null && typeValues != null) {
            startActivity(new Intent(getActivity(), ReportAdviceActivity.class).putExtra("index", index)
                    .putExtra("percent", percentValues).putExtra("type", typeValues));
        }
    }

    /**
     * Called by HealthActivity through its ShareListener interface after onActivityCreated
     * registers this fragment.
     */
    @Override
    public void onShare() {
        showSharePanel();
    }

    /**
     * Loading dialog shown for the duration of one share. It is a field because onStart creates it
     * while the other callbacks dismiss it.
     */
    private Dialog dialog;

    /**
     * Umeng callback for shares started by shareReport. Every ending callback shows a toast and
     * dismisses the loading dialog, relying on onStart having created it for the current share.
     */
    private UMShareListener shareListener=new UMShareListener() {

        @Override

        public void onStart(SHARE_MEDIA platform) {

            //分享开始的回调
            dialog = LoadingDialog.create(getContext());
            // A new loading dialog is created at the start of each share and replaces the previous
            // reference.
            dialog.show();
        }

        @Override

        public void onResult(SHARE_MEDIA platform) {

            ToastUtil.show(getActivity()," 分享成功啦");
            // The reward request is sent only on a successful result, not on error or cancel.
            reportShareReward();
            dialog.dismiss();

        }

        @Override

        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors are shown as a toast only; the throwable is not logged.
            ToastUtil.show(getActivity()," 分享失败");
            dialog.dismiss();
        }

        @Override

        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling also dismisses the loading dialog, so it does not stay on screen.
            ToastUtil.show(getActivity()," 分享取消");
            dialog.dismiss();

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotation started in initViews; sliceImage is bound there, before any data
        // loading.
        sliceImage.clearAnimation();
    }
}
