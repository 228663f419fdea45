/*
 * Shows the details of one weight-loss plan: current, target, original and lost weight, the
 * distance to the target and a days value, all loaded from the server. planId comes from the
 * launching intent. "0" sends no id and adds a history button, and any other value is sent as the
 * plan id. The submit button opens the plan-drawing screen, and a 100 result from it reloads the
 * details.
 */
package com.brasanix.mitao.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.WeightLossData;

import java.text.DecimalFormat;

/*
 * 减脂计划（首页）
 */

public class WeightHomeActivity extends JGActivityBase implements View.OnClickListener {

    private TextView targetWeightView;
    private TextView originalWeightView;
    private TextView daysView;
    private TextView yijianWeightView;
    private TextView subButton;
    private TextView nowWeightView;
    private TextView juliWeightView;
    /**
     * Set from the "id" extra. "0" means no specific plan id is sent and the history button is
     * shown.
     */
    private String planId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_weighthome);
        addFinishBackButton();
        showTitle("减脂计划");
        planId = getIntent().getStringExtra("id");
        // Only the "0" launch shows the history button, which opens WeightHositryActivity.
        if (planId.equals("0")) {
            showTextButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //历史记录
                    ActivityNavigator.start(WeightHomeActivity.this, WeightHositryActivity.class, false, true);
                }
            },1,"历史记录");
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        targetWeightView = (TextView) findViewById(R.id.targetWeight);
        originalWeightView = (TextView) findViewById(R.id.originalWeight);
        yijianWeightView = (TextView) findViewById(R.id.yijianWeight);
        daysView = (TextView) findViewById(R.id.days);
        subButton = (TextView) findViewById(R.id.jgTVsub);
        subButton.setOnClickListener(this);
        //现在的体重
        nowWeightView = (TextView) findViewById(R.id.nowWeight);
        //差的体重
        juliWeightView = (TextView) findViewById(R.id.jgTVtweight);

    }

    @Override
    protected void initData() {
        loadPlanData();
    }


    private void loadPlanData() {
        ApiRequest<WeightLossData> apiRequest = new ApiRequest<WeightLossData>("api/user/getWeightLossPlanDetail",
                WeightHomeActivity.this, WeightLossData.class) {
            @Override
            public void onSuccess(WeightLossData result) {
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Each string is rounded to one decimal: "62.37" becomes 62.37 × 10 = 623.7,
                    // which rounds to 624, and 624 / 10 gives 62.4. DecimalFormat "0.0" then shows
                    // it as "62.4". A parse failure or missing result lands in the empty catch and
                    // leaves the views unchanged.
                    float initWeight = (float) Math.round(Float.parseFloat(result.getResult().getOriginalWeight()) * 10) / 10;//初始体重
                    float safeWeight = (float) Math.round(Float.parseFloat(result.getResult().getYijianWeight()) * 10) / 10;//已减体重
                    float targetWeight = (float) Math.round(Float.parseFloat(result.getResult().getTargetWeight()) * 10) / 10;//目标体重
                    float JuliWeight = (float) Math.round(Float.parseFloat(result.getResult().getJuliWeight()) * 10) / 10;//差多少体重
                    float nowWeight = (float) Math.round(Float.parseFloat(result.getResult().getCurrentWeight()) * 10) / 10;//现在体重
                    float safetz = initWeight - safeWeight;
                    //现在体重
                    nowWeightView.setText(decimalFormat.format(nowWeight) + "kg");
                    //离目标体重
                    if (JuliWeight < 0) {
                        juliWeightView.setText("0.0kg");
                    } else {
                        juliWeightView.setText(decimalFormat.format(JuliWeight) + "kg");
                    }
                    targetWeightView.setText(decimalFormat.format(targetWeight) + "kg");
                    originalWeightView.setText(decimalFormat.format(initWeight) + "kg");
                    yijianWeightView.setText(decimalFormat.format(safeWeight) + "kg");
                    daysView.setText(result.getResult().getDays());
                } catch (Exception e) {
                }
            }
        };
        // The id is sent only for a specific plan. With "0", the request carries no id parameter.
        if (!planId.equals("0")) {
            apiRequest.addParam("id", planId);
        }
        apiRequest.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVsub:
                //去绘制减肥计划图
                Intent intent = new Intent(WeightHomeActivity.this, DrawWeightPlainActivity.class);
                // Opens with request 201. onActivityResult reloads only when the result code is
                // 100, whatever the request code.
                startActivityForResult(intent, 201);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            loadPlanData();
        }
    }
}
