/*
 * Builds a weight-loss plan from two sliders, one for the target weight and one for the number of
 * days, and then posts it. On start it fetches the first body-fat record for the stored "userID"
 * and derives a standard weight from the height and the stored sex. The weight slider is then
 * narrowed to run from that standard weight up to the current weight. Moving a slider writes the
 * rounded value into targetWeight or days through showScrollValue, and those strings are sent on
 * submit together with currentWeight and standardWeight. After the plan is added, a preference
 * flag decides whether a second call is made with the returned plan id; both success paths finish
 * with result 100.
 */
package com.brasanix.mitao.activity.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGCustomTakeValueArticle;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.home.BodyContent;
import com.brasanix.mitao.entity.home.BodyData;
import com.brasanix.mitao.entity.home.ReturnID;

import java.text.NumberFormat;

/**
 * 制定减脂计划
 */
public class DrawWeightPlainActivity extends JGActivityBase implements View.OnClickListener {

    private JGCustomTakeValueArticle customTakeValueArticle;
    private TextView mTVweight;
    private TextView jgTVday;
    /**
     * Text form of the adjusted standardWeight; it is used only in the submit log line.
     */
    private String standardWeightText = "";
    private TextView jgTVallweight;
    private TextView jgTVaweight;
    private TextView jgTVtizhong;
    /**
     * Current weight as text; it stays empty if the body-fat load fails and is then submitted
     * empty.
     */
    private String ownWeight = "";
    /**
     * Starts as the adjusted standard weight and is overwritten each time the weight slider moves.
     */
    private String targetWeight = "";
    /**
     * Matches the 7-day lower end of the days slider, so a user who never moves that slider
     * submits 7.
     */
    private String days = "7";
    private TextView jgTVsub;
    private JGCustomTakeValueArticle customTakeValueArticle1;
    private String planId;
    /**
     * Whole-kilogram standard weight, truncated from standardWeightFor and possibly lowered below
     * the current weight; this int is the value submitted.
     */
    private int standardWeight;
    private ImageView jgIVweibg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_h_drawplain);
        showTitle("制定减脂计划");
        addFinishBackButton();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        customTakeValueArticle = (JGCustomTakeValueArticle) findViewById(R.id.loss_limit_scrollbar);
        customTakeValueArticle1 = (JGCustomTakeValueArticle) findViewById(R.id.weight_limit_scrollbar);
        jgTVday = (TextView) findViewById(R.id.jgTVday);
        mTVweight = (TextView) findViewById(R.id.jgTVweight);
        jgTVallweight = (TextView) findViewById(R.id.jgTVallweight);
        jgTVaweight = (TextView) findViewById(R.id.jgTVaweight);
        jgTVtizhong = (TextView) findViewById(R.id.jgTVtizhong);
        jgTVsub = (TextView) findViewById(R.id.jgTVsub);
        jgTVsub.setOnClickListener(this);
        jgIVweibg = (ImageView) findViewById(R.id.jgIVweibg);
    }

    @Override
    protected void initData() {
        //体重目标
        customTakeValueArticle1.setType(true);
        // Initial range is 100 to 200; loadBodyFatData replaces it with one running from the
        // standard weight to the current weight.
        customTakeValueArticle1.setXAxisRange(100.0, 200.0);
        Bitmap bmpCursor = BitmapFactory.decodeResource(getResources(), R.drawable.red_cursor);
        Bitmap bmpTrunk = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red);
        Bitmap bmpTrunkDeep = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red_deep);
        customTakeValueArticle1.setCursorBmp(bmpCursor);
        customTakeValueArticle1.setTrunkBmp(bmpTrunk);
        customTakeValueArticle1.setTrunkBmpDeep(bmpTrunkDeep);
        customTakeValueArticle1.setIsProfit(false);
        customTakeValueArticle1.setOnScrollListener(new JGCustomTakeValueArticle.OnValueScrollListener() {
            @Override
            public String onScroll(double newValue) {
                showScrollValue(newValue, mTVweight, "kg");
                String s = String.valueOf(newValue);
                return s;
            }
        });
        customTakeValueArticle1.setOnClickListener(new JGCustomTakeValueArticle.OnValueClickListener() {
            @Override
            public String onClick(double newValue) {
                showScrollValue(newValue, mTVweight, "kg");
                String s = String.valueOf(newValue);
                return s;
            }
        });

        //时间范围
        customTakeValueArticle.setType(true);
        // The number of days can be chosen from 7 to 90.
        customTakeValueArticle.setXAxisRange(7.0, 90.0);
        Bitmap bmpCursor1 = BitmapFactory.decodeResource(getResources(), R.drawable.red_cursor);
        Bitmap bmpTrunk1 = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red);
        Bitmap bmpTrunkDeep1 = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red_deep);
        customTakeValueArticle.setCursorBmp(bmpCursor1);
        customTakeValueArticle.setTrunkBmp(bmpTrunk1);
        customTakeValueArticle.setTrunkBmpDeep(bmpTrunkDeep1);
        customTakeValueArticle.setIsProfit(false);
        customTakeValueArticle.setOnScrollListener(new JGCustomTakeValueArticle.OnValueScrollListener() {
            @Override
            public String onScroll(double newValue) {
                showScrollValue(newValue, jgTVday, "天");
                String s = String.valueOf(newValue);
                return s;
            }
        });
        customTakeValueArticle.setOnClickListener(new JGCustomTakeValueArticle.OnValueClickListener() {
            @Override
            public String onClick(double newValue) {
                showScrollValue(newValue, jgTVday, "天");
                String s = String.valueOf(newValue);
                return s;
            }
        });

        loadBodyFatData();
    }

    private void loadBodyFatData() {
        ApiRequest<BodyData> request = new ApiRequest<BodyData>("api/bodyfat/query", this, new Class[]{BodyData.class}) {
            @Override
            public void onSuccess(BodyData data) {
                try {
                    if (data != null) {
                        // Only the first record is read, and its content field is itself JSON that
                        // is parsed into BodyContent. An empty list or an unparsable weight or
                        // height throws, and the catch below swallows it, leaving the texts and
                        // weight fields as they were.
                        BodyData.result results = (BodyData.result) data.getResults().get(0);
                        BodyContent content = JSON.parseObject(results.getContent(), BodyContent.class);
                        if (content != null) {
                            float ownWt = Float.parseFloat(content.getWeight());
                            // The cast truncates toward zero, so a computed 51.5 becomes 51.
                            standardWeight = (int) standardWeightFor(content.getHeight());

                            // When the current weight is above the standard, the slider runs from
                            // the standard weight up to the current weight.
                            if (ownWt > standardWeight) {
                                mTVweight.setText(standardWeight + "kg");
                                customTakeValueArticle1.setXAxisRange(standardWeight, ownWt);
                            } else {
                                // Otherwise the lower end is pulled just under the current weight.
                                // Example: standard 63 and current 60.5 give 63 - (int)2.5 - 1 =
                                // 60, and a current weight of exactly 63.0 gives 62. The result
                                // always falls in [current - 1, current), so the lower end of the
                                // range stays below the upper end.
                                standardWeight = standardWeight - (int) (standardWeight - ownWt) - 1;
                                mTVweight.setText(standardWeight + "kg");
                                customTakeValueArticle1.setXAxisRange(standardWeight, ownWt);

                            }
                            standardWeightText = String.valueOf(standardWeight);
                            targetWeight = standardWeightText;
                            jgTVallweight.setText(ownWt + "");
                            jgTVtizhong.setText(ownWt + "");
                            ownWeight = ownWt + "";

                            Logger.d(ownWt + "");
                            Logger.d(ownWt + "");
                            Logger.d(ownWt + "");
                            Logger.d(ownWt + "");
                            Logger.d(ownWt + "");
                            Logger.d(ownWt + "");
                        }
                    }
                } catch (Exception e) {


                }


            }

        };
        request.addParam("uid", PrefsHelper.getString(this, "userID"));
        request.execute();
    }

    /**
     * Formats the value with no decimals and no grouping; NumberFormat rounds half-even by
     * default, so 62.5 shows "62" and 63.5 shows "64". The unit string picks the field: "kg"
     * updates targetWeight, "天" updates days, and any other unit updates only the text.
     */
    private void showScrollValue(double result, TextView txtView, String char_) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        format.setMinimumFractionDigits(0);
        format.setGroupingUsed(false);
        if (char_.equals("kg")) {
            targetWeight = format.format(result);
        }
        if (char_.equals("天")) {
            days = format.format(result);
        }
        txtView.setText(format.format(result) + char_);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeFocus:
                //手动影藏输入框
                Logger.d("hideInputMethodManager");
                hideSoftInputIfActive();
                break;
            case R.id.jgTVsub:

                // The button stays disabled until a request fails, so further taps are ignored
                // while the request runs; on success the activity finishes instead.
                jgTVsub.setEnabled(false);
                jgTVsub.setFocusable(false);
                submitPlan();
                break;
        }
    }

    private void submitPlan() {

        Logger.i("ownWeight==  " + ownWeight + "   targetWeight===  " + targetWeight + "  standardWeight" + standardWeightText);
        ApiRequest<ReturnID> request = new ApiRequest<ReturnID>("api/user/addWeightLossPlan", this, new Class[]{ReturnID.class}) {


            @Override
            public void onSuccess(ReturnID data) {
                // The returned id is kept for addNewPlan.
                planId = data.getResult().getId();
                Logger.d(data.getResult().getId());
                //更改最新一次健身计划
                if (PrefsHelper.getBoolean(DrawWeightPlainActivity.this, "user_plane")) {
                    addNewPlan();
                } else {
                /*是否添加过第一次计划*/
                    PrefsHelper.putBoolean(DrawWeightPlainActivity.this, "user_plane", true);
                    ToastUtil.show(DrawWeightPlainActivity.this, "添加成功");
                    DrawWeightPlainActivity.this.setResult(100);
                    DrawWeightPlainActivity.this.finish();
                }
            }


            @Override
            public void onRequestError(ErrorRequest errRequest) {
                super.onRequestError(errRequest);
                // Re-enables submit so the user can retry; addNewPlan's failure callbacks do the
                // same.
                jgTVsub.setEnabled(true);
                jgTVsub.setFocusable(true);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                jgTVsub.setEnabled(true);
                jgTVsub.setFocusable(true);
            }

        };
        request.addParam("currentWeight", ownWeight);
        request.addParam("targetWeight", targetWeight);
        // Sends the adjusted int, not standardWeightText.
        request.addParam("standardWeight", standardWeight);
        request.addParam("days", days);
        request.execute();

    }

    private void addNewPlan() {
        ApiRequest<ReturnData> revampFitness = new ApiRequest<ReturnData>("api/user/AddNewWeightLossPlan", this, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData results) {
                PrefsHelper.putBoolean(DrawWeightPlainActivity.this, "user_plane", true);
                ToastUtil.show(DrawWeightPlainActivity.this, "添加成功");
                DrawWeightPlainActivity.this.setResult(100);
                DrawWeightPlainActivity.this.finish();
            }

            @Override
            public void onRequestError(ErrorRequest errRequest) {
                super.onRequestError(errRequest);
                jgTVsub.setEnabled(true);
                jgTVsub.setFocusable(true);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                jgTVsub.setEnabled(true);
                jgTVsub.setFocusable(true);
            }
        };
        // planId comes from the preceding addWeightLossPlan response, so this call is made only
        // after that request succeeds.
        revampFitness.addParam("id", planId);
        revampFitness.execute();


    }

    //根据身高算标准体重"
    public float standardWeightFor(String height) {
        // A stored user_sex of 1 takes the first branch; any other value uses the second.
        int i = PrefsHelper.getInt(this, "user_sex");
        float v;
        if (i == 1) {
            //1为男
            v = (Integer.parseInt(height) - 100) * 0.9F;
        } else {
            //其余为女
            v = (Integer.parseInt(height) - 100) * 0.9F - 2.5F;
        }
        return v;
    }
}
