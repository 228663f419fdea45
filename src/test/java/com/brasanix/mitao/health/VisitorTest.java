/*
 * Drives the visitor flow end to end under Robolectric, from the empty visitor list through the
 * add form and a weigh-in on the visitor detail screen, then on to the visitor's health report and
 * back to the list. The scale address is stored under user_deviced and placed on the simulated BLE
 * side before the detail screen opens, so that screen can connect by itself. Results are checked
 * on screen and in the prefs record visitor_single0, whose seventh field holds the server's report
 * as JSON.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.MeasureBaseInforActivity;
import com.brasanix.mitao.activity.home.VisitorDetailActivity;
import com.brasanix.mitao.activity.home.VisitorHomeActivity;
import com.brasanix.mitao.config.AppConfig;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A visitor is added and kept on the phone, weighs on the user's scale, and the reading is
 * worked out by the server for the visitor's own sex, age and height.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest extends HealthTest {

    @Test
    public void visitorIsAddedWeighedAndListed() {
        PrefsHelper.put(app(), "user_deviced", SCALE);
        VisitorHomeActivity home = open(VisitorHomeActivity.class);
        // With no visitors stored, the empty-list panel is the one shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.jgLLnodata).getVisibility());
        tap(home, R.id.jgTVaddvisitor);

        // started returns the intent the home screen fired, and opening that intent builds the
        // form with the same extras.
        MeasureBaseInforActivity form = open(MeasureBaseInforActivity.class, started(home, MeasureBaseInforActivity.class));
        ((EditText) form.findViewById(R.id.jgETnickname)).setText("老王");
        tap(form, R.id.jgIVnan);
        tap(form, R.id.jgTVheight);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without scrolling keeps its default height, which the next check
        // pins to 170.
        tapInDialog(picker, "确定");
        assertEquals("170", text(form, R.id.jgTVheight));
        tap(form, R.id.jgTVsubit);
        Intent detailIntent = started(form, VisitorDetailActivity.class);
        // The first visitor gets id "0" and visitor_num counts up to 1, and the later record key
        // visitor_single0 carries the same id.
        assertEquals("0", detailIntent.getStringExtra("id"));
        assertEquals(1, PrefsHelper.getInt(app(), "visitor_num"));

        // The scale is placed before the detail screen opens so that its connection can succeed,
        // which the wait on chengstate then checks.
        aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity.placeScale(SCALE);
        VisitorDetailActivity detail = open(VisitorDetailActivity.class, detailIntent);
        assertEquals("老王", text(detail, R.id.jgTVnickName));
        waitUntil(() -> text(detail, R.id.chengstate).equals("连接体脂秤成功"));
        // The arguments are weight in kg, fat percent, sex (1 for the man here), age and height in
        // cm.
        weigh(reading(80.0, 26.0, 1, 27, 170));
        // The record starts with "yes" once the server's result is stored, and waiting on it keeps
        // the checks below from racing the upload.
        waitUntil(() -> PrefsHelper.getString(app(), "visitor_single0").startsWith("yes"));

        // 80 kg is shown in jin as 80 × 2 = 160.0, and the BMI is 80 / 1.70² = 27.68, shown as
        // 27.7.
        assertEquals("160.0斤", text(detail, R.id.jgTVweightShow));
        assertEquals("27.7", text(detail, R.id.jgTVbmi));
        // the ideal weight of a man of 170 cm, ((170-100)*0.9-2.5)*2, as the screen shows it on opening
        assertEquals("121.0斤", text(detail, R.id.jgTVzuijia));
        // The record's fields are split on the separator, and index 6 is the report JSON.
        String[] record = PrefsHelper.getString(app(), "visitor_single0").split("%#@#%");
        JSONObject report = JSON.parseObject(record[6]);
        // a man of 170 cm: 80 kg is over 1.2 times his standard weight of 63 kg, 26% fat is high
        assertEquals("3", report.getString("weightType"));
        assertEquals("1", report.getString("fatPercentageType"));
        assertEquals("3", report.getString("physique"));
        // The user's own list stays at two reports, so the visitor's reading went only to the
        // visitor.
        assertTrue(reports(USER).size() == 2); // a visitor's reading is not kept as the user's
        weigh(reading(80.0, 24.0, 1, 27, 170)); // a second reading replaces the first
        // Only the fat figure differs between the two readings, so seeing 24.0% shows the second
        // reading reached the screen.
        waitUntil(() -> text(detail, R.id.jgTVtizhi).equals("24.0%"));

        tap(detail, R.id.jgTVlook);
        started(detail, HealthActivity.class);
        // The report screen is opened below with a plain intent, so the visitor's report is
        // selected only through this static value set by the tap.
        assertEquals("111", AppConfig.healthReportCode);
        HealthActivity visitorReport = open(HealthActivity.class);
        waitUntil(() -> text(visitorReport, R.id.tv_health_fatlevel).equals("肥胖型"));
        // The visitor's report has a single page in the view pager.
        assertEquals(1, ((android.support.v4.view.ViewPager) visitorReport.findViewById(R.id.viewpager_health)).getAdapter().getCount());

        VisitorHomeActivity listed = open(VisitorHomeActivity.class);
        ListView rows = (ListView) listed.findViewById(R.id.jgJGLVlist);
        // getView with a null convertView inflates a fresh row for position 0, and its fields are
        // then found by view tag.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("老王", ((TextView) row.findViewWithTag("nickName")).getText().toString());
        assertEquals("160.0斤", ((TextView) row.findViewWithTag("desc")).getText().toString());
        // Reopening the detail with the same intent still shows 121.0斤, so the shown ideal weight
        // is unchanged by the readings.
        assertEquals("121.0斤", text(open(VisitorDetailActivity.class, detailIntent), R.id.jgTVzuijia));
    }
}
