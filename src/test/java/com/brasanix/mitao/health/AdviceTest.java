/*
 * Opens the latest report with healthReportCode "000", follows its advice button to the advice
 * list and binds the first row by hand. It then follows the fat-rate row to the single-measure
 * screen, using the intent that row started. The second test builds that screen's intent directly:
 * index picks the measure, percent holds the eight values shown and type gives each value's level.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.HealthAdviceActivity;
import com.brasanix.mitao.activity.home.ReportAdviceActivity;
import com.brasanix.mitao.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the report, the advice list (asset healthadvice.json, one item per measure with the
 * text for its level) and the advice for one measure (ReportAdviceActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends HealthTest {

    @Test
    public void adviceListAndOneMeasuresAdvice() {
        // This is set before the screen opens, and HealthTest's setup clears it before each test.
        AppConfig.healthReportCode = "000";
        HealthActivity health = open(HealthActivity.class);
        // The score text fills in once the report has loaded, and the rows below are read only
        // after that.
        waitUntil(() -> text(health, R.id.tv_health_score).length() > 0);

        tap(health, R.id.tv_hr_advice);
        Intent listIntent = started(health, HealthAdviceActivity.class);
        // The advice list is started with tzltype as the string "0".
        assertEquals("0", listIntent.getStringExtra("tzltype"));
        HealthAdviceActivity list = open(HealthAdviceActivity.class, listIntent);
        RecyclerView items = (RecyclerView) list.findViewById(R.id.recycler_health_advice);
        RecyclerView.Adapter adapter = items.getAdapter();
        assertEquals(7, adapter.getItemCount());
        // Creating and binding a holder for position 0, with view type 0, reads the first row
        // without a layout pass.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(items, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("体脂率", ((TextView) holder.itemView.findViewById(R.id.tv_health_advice_name)).getText().toString());
        assertEquals("体脂率正常，保持均衡饮食和规律运动。",
                ((TextView) holder.itemView.findViewById(R.id.tv_health_advice_type)).getText().toString());

        health.findViewById(R.id.layout_hr_tzl).performClick();
        Intent oneIntent = started(health, ReportAdviceActivity.class);
        // The fat-rate row sends index 2, and element 2 of percent is "29.1%", which the screen
        // then shows as its value.
        assertEquals(2, oneIntent.getIntExtra("index", -1));
        assertArrayEquals(new String[]{"21.8", "57.9kg", "29.1%", "6.0", "17.0%", "50.6%", "37.0%", "2.2kg"},
                oneIntent.getStringArrayExtra("percent"));
        ReportAdviceActivity one = open(ReportAdviceActivity.class, oneIntent);
        assertEquals("体脂率", text(one, R.id.tv_advice_name));
        assertEquals("29.1%", text(one, R.id.tv_advice_value));
        assertEquals("正常", text(one, R.id.tv_advice_level));
        assertEquals("体脂率正常，保持均衡饮食和规律运动。", text(one, R.id.tv_advice_text));
    }

    @Test
    public void aHighLevelGetsTheAdviceForHigh() {
        // type[0] is "3" for BMI, and with that value the screen shows the high level and its
        // advice.
        Intent intent = new Intent(app(), ReportAdviceActivity.class).putExtra("index", 0)
                .putExtra("percent", new String[]{"29.3", "80.0kg", "26.0%", "7.0", "17.2%", "52.4%", "38.5%", "2.3kg"})
                .putExtra("type", new String[]{"3", "3", "1", "0", "0", "0", "0", "0"});
        ReportAdviceActivity one = open(ReportAdviceActivity.class, intent);
        assertEquals("BMI", text(one, R.id.tv_advice_name));
        assertEquals("高", text(one, R.id.tv_advice_level));
        assertEquals("BMI偏高，控制总热量摄入，增加日常活动量。", text(one, R.id.tv_advice_text));
    }
}
