/*
 * Shows one measure of a report: its name and explanation from the advice asset, the value and
 * level passed in, and the advice text for that level. initData clamps the index, maps it through
 * ADVICE_OF_MEASURE to a position in the list readAdvice builds, and then chooses the level
 * branch. Missing arrays, short arrays or a short advice list all fall back to blank or
 * placeholder text rather than failing.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.HealthAdviceData;
import com.fensato.www.base.JGActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Advice for one measure of a body-fat report. Extras: "index" picks the measure (0 BMI, 1 weight,
 * 2 fat rate, 3 visceral fat, 4 protein, 5 water, 6 muscle, 7 bone), "percent" holds the values
 * as the report shows them and "type" their level codes (0 normal, 1 slightly high, 2 low,
 * 3 high), both in that order. The texts come from the asset healthadvice.json: its "result"
 * items (the list HealthAdviceActivity shows) and its "report" items for BMI and weight.
 */
public class ReportAdviceActivity extends JGActivityBase {

    /** Position of each measure in the advice list: "result" items first, then "report". */
    private static final int[] ADVICE_OF_MEASURE = {7, 8, 0, 1, 2, 3, 4, 6};

    private TextView nameText, valueText, levelText, contentText, adviceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_report_advice);
        addFinishBackButton();
        showTitle(getString(R.string.health_report_advice_title));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.tv_advice_name);
        valueText = (TextView) findViewById(R.id.tv_advice_value);
        levelText = (TextView) findViewById(R.id.tv_advice_level);
        contentText = (TextView) findViewById(R.id.tv_advice_content);
        adviceText = (TextView) findViewById(R.id.tv_advice_text);
    }

    @Override
    protected void initData() {
        int index = getIntent().getIntExtra("index", 0);
        String[] percent = getIntent().getStringArrayExtra("percent");
        String[] type = getIntent().getStringArrayExtra("type");
        // An index outside 0 to 7 is treated as 0, BMI.
        if (index < 0 || index >= ADVICE_OF_MEASURE.length) {
            index = 0;
        }
        List<HealthAdviceData> advice = readAdvice();
        // Example: index 2, fat rate, maps to advice position 0, the first "result" item. A
        // position beyond the list, such as when the asset could not be read, gives null and blank
        // texts.
        HealthAdviceData item = ADVICE_OF_MEASURE[index] < advice.size() ? advice.get(ADVICE_OF_MEASURE[index]) : null;
        // The level is taken from "type" at the same index as the measure; a missing or too-short
        // array gives "".
        String level = type != null && index < type.length ? type[index] : "";
        nameText.setText(item != null ? item.getText() : "");
        // "--" is shown when "percent" is missing or has no entry at this index.
        valueText.setText(percent != null && index < percent.length ? percent[index] : "--");
        contentText.setText(item != null ? item.getContent() : "");
        // Null or empty levels count as "0". Example: type[3] = "1" for visceral fat shows the
        // slightly-high label and the item's max text. "3" also uses the max text with a different
        // background, "2" uses the min text, and any unknown code takes the normal branch.
        switch (level == null || level.isEmpty() ? "0" : level) {
            case "1":
                levelText.setText(R.string.health_level_slightly_high);
                levelText.setBackgroundResource(R.drawable.cornors_max_solid40);
                adviceText.setText(item != null ? item.getMax() : "");
                break;
            case "2":
                levelText.setText(R.string.health_level_low);
                levelText.setBackgroundResource(R.drawable.cornors_min_solid40);
                adviceText.setText(item != null ? item.getMin() : "");
                break;
            case "3":
                levelText.setText(R.string.health_level_high);
                levelText.setBackgroundResource(R.drawable.cornors_bigmax_solid40);
                adviceText.setText(item != null ? item.getMax() : "");
                break;
            default:
                levelText.setText(R.string.health_level_normal);
                levelText.setBackgroundResource(R.drawable.cornors_normal_solid40);
                adviceText.setText(item != null ? item.getNormal() : "");
        }
    }

    private List<HealthAdviceData> readAdvice() {
        List<HealthAdviceData> all = new ArrayList<>();
        String json = HealthAdviceActivity.readAssetText(this, "healthadvice.json");
        // An empty asset text leaves the list empty, so every lookup in initData falls back to
        // blank text.
        if (!json.isEmpty()) {
            JSONObject root = JSON.parseObject(json);
            // "result" is appended before "report", which is the order the positions in
            // ADVICE_OF_MEASURE count through.
            all.addAll(JSON.parseArray(root.getString("result"), HealthAdviceData.class));
            all.addAll(JSON.parseArray(root.getString("report"), HealthAdviceData.class));
        }
        return all;
    }
}
