/*
 * Robolectric tests for the health screen's body-fat report and for a report opened by id. They
 * set static AppConfig fields before opening a screen, so the screen picks its report from that
 * global state. The first two tests read the latest seeded reading's rows and level labels. The
 * first also turns to the history chart and reads its private data field by reflection to check
 * the line's points and colour. The third drives the report screen's lifecycle through a
 * controller and checks that destroying the screen clears healthReportId. The row helper is
 * package-visible and shared with RealCasePlanTest.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.HealthReportActivity;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.config.AppConfig;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The body-fat report of the latest reading, its levels worked out for the user (a woman of
 * 163 cm), the history chart of the last week and the week before, and a report opened by id.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends HealthTest {

    @Test
    public void latestReportAndHistoryChart() throws Exception {
        // The report code is a static field, so it is set before the screen opens and stays set
        // for what follows.
        AppConfig.healthReportCode = "000";
        HealthActivity health = open(HealthActivity.class);
        // The score text stays empty until the report has loaded.
        waitUntil(() -> text(health, R.id.tv_health_score).length() > 0);
        // seed reading of 2 days ago: 57.9 kg, 29.1 % fat, BMI 21.8, body age 31 at 30: all normal
        assertEquals("99", text(health, R.id.tv_health_score));
        assertEquals("健康型", text(health, R.id.tv_health_fatlevel));
        assertEquals("57.9kg", row(health, R.id.layout_hr_tz, R.id.tv_health_result));
        assertEquals("29.1%", row(health, R.id.layout_hr_tzl, R.id.tv_health_result));
        assertEquals("正常", row(health, R.id.layout_hr_tzl, R.id.tv_health_level));
        // The lean mass is the weight minus the fat: 57.9 × 0.291 ≈ 16.8 kg of fat, and 57.9 −
        // 16.8 = 41.1 kg.
        assertEquals("41.1kg", text(health, R.id.tv_health_lbm));

        ViewPager pages = (ViewPager) health.findViewById(R.id.viewpager_health);
        // The health pager has two pages, and the second holds the history chart.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // Lets the page change run before the chart is looked up.
        idle();
        LineChart chart = (LineChart) health.findViewById(R.id.chart1);
        waitUntil(() -> data(chart) != null);
        // the weight line stands out from the page's green (WCAG's 3:1 for graphics)
        int page = ((ColorDrawable) ((View) chart.getParent()).getBackground()).getColor();
        // The contrast ratio between the first data set's colour and the chart parent's background
        // colour must be at least 3.
        assertTrue(ColorUtils.calculateContrast(data(chart).getDataSets().get(0).getColor(), page) >= 3);
        // This week holds two readings, and the later one, at index 1, is the 57.9 kg seed.
        assertEquals(2, data(chart).getDataSets().get(0).getEntryCount());
        assertEquals(57.9f, data(chart).getDataSets().get(0).getEntryForIndex(1).getY(), 0.01f);
        // The week label is kept so the wait below can tell when the previous week has loaded.
        String week = text(health, R.id.tv_hh_time);

        tap(health, R.id.imgbtn_hh_left);
        waitUntil(() -> !text(health, R.id.tv_hh_time).equals(week));
        // The week before has no readings, so the chart's data is null.
        assertNull(data(chart));
    }

    @Test
    public void fatMassAndSkeletalMuscleRowsShowTheReading() {
        AppConfig.healthReportCode = "000";
        HealthActivity health = open(HealthActivity.class);
        waitUntil(() -> text(health, R.id.tv_health_score).length() > 0);
        // 57.9 kg at 29.1 % fat and 37.0 % muscle: 16.8 kg of fat, 12.9 kg of skeletal muscle
        assertEquals("16.8kg", row(health, R.id.layout_hr_zf, R.id.tv_health_result));
        assertEquals("12.9kg", row(health, R.id.layout_hr_ggj, R.id.tv_health_result));
        assertEquals("正常", row(health, R.id.layout_hr_zf, R.id.tv_health_level));
    }

    @Test
    public void anotherReportOpensByIdAndForgetsItOnLeaving() {
        // Naming report "1" makes the report screen load that report instead of the latest one.
        AppConfig.healthReportId = "1";
        Intent intent = new Intent(app(), HealthReportActivity.class).putExtra("uid", USER);
        // A controller is used instead of a plain open, so the test can later take the screen
        // through pause, stop and destroy.
        ActivityController<HealthReportActivity> controller = Robolectric.buildActivity(HealthReportActivity.class, intent).setup();
        HealthReportActivity report = controller.get();
        waitUntil(() -> row(report, R.id.layout_hr_tz, R.id.tv_health_result).length() > 0);
        assertEquals("58.4kg", row(report, R.id.layout_hr_tz, R.id.tv_health_result));
        // These two values are for report 1's own reading of 58.4 kg, not the latest one.
        assertEquals("17.3kg", row(report, R.id.layout_hr_zf, R.id.tv_health_result));
        assertEquals("12.9kg", row(report, R.id.layout_hr_ggj, R.id.tv_health_result));
        // the seed reading is a healthy woman's: the normal girl figure, not the heavy one
        assertEquals("健康型", text(report, R.id.tv_health_fatlevel));
        // The figure is identified by its background's source resource name, so a change of
        // drawable shows up as a different entry name.
        int figure = shadowOf(report.findViewById(R.id.img_hr_peopel).getBackground()).getCreatedFromResId();
        assertEquals("icon_girl_noraml", report.getResources().getResourceEntryName(figure));
        assertEquals(View.GONE, report.findViewById(R.id.tv_hr_advice).getVisibility());
        // Destroying the screen resets the global report id to empty, so a later screen falls back
        // to the latest report.
        controller.pause().stop().destroy();
        assertEquals("", AppConfig.healthReportId);
    }

    /**
     * Each report row contains views with the same ids, such as tv_health_result, so the lookup is
     * scoped to the row's layout first; a search over the whole screen would return the first
     * row's view.
     */
    static String row(android.app.Activity screen, int rowId, int viewId) {
        return ((TextView) screen.findViewById(rowId).findViewById(viewId)).getText().toString();
    }

    /**
     * Reads the chart's private "data" field by reflection; it is null while no data has been set,
     * which the tests rely on.
     */
    private static LineData data(LineChart chart) throws Exception {
        Field field = LineChart.class.getDeclaredField("data");
        field.setAccessible(true);
        return (LineData) field.get(chart);
    }
}
