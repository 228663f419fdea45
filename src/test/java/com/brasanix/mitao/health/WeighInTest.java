/*
 * Covers the user's own weigh-in screen: a reading that is uploaded and opens the health report, a
 * reading with zero height that the upload refuses, and the redirect to the base-info form when no
 * profile is stored. baseInfoAndScale must run before the screen opens, because the screen needs
 * the stored profile and the scale address, and it connects to the scale placed on the simulated
 * BLE side.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.WeightBaseInforActivity;
import com.brasanix.mitao.activity.home.WeightCheckActivity;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;

/**
 * With base information and a remembered scale, the weigh-in screen connects by itself;
 * the scale's reading is saved (api/bodyfat/save), its report worked out for the user, and the
 * report opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighInTest extends HealthTest {

    private void baseInfoAndScale() {
        PrefsHelper.put(app(), "user_birth", "1995-03-08");
        PrefsHelper.put(app(), "user_height", "163");
        PrefsHelper.put(app(), "user_age", "30");
        // Sex is stored as an int, and 2 matches the sex argument of the readings below.
        PrefsHelper.put(app(), "user_sex", 2);
        PrefsHelper.put(app(), "user_deviced", SCALE);
        BleProfileServiceReadyActivity.placeScale(SCALE);
    }

    @Test
    public void aReadingIsSavedAndTheReportOpens() {
        baseInfoAndScale();
        WeightCheckActivity scale = open(WeightCheckActivity.class);
        waitUntil(() -> text(scale, R.id.tvstate).equals("连接体脂称成功"));
        // Before any new reading, the screen shows 57.9kg, the latest stored weight.
        waitUntil(() -> text(scale, R.id.tvhomeweight).equals("57.9kg"));

        weigh(reading(56.8, 31.5, 2, 30, 163));
        HealthActivity report = next(scale, HealthActivity.class);
        waitUntil(() -> ReportTest.row(report, R.id.layout_hr_tz, R.id.tv_health_result).equals("56.8kg"));
        assertEquals("56.8kg", text(scale, R.id.tvhomeweight));
        List<Map<String, Object>> reports = reports(USER);
        // The user starts with two reports, so the saved reading makes three and is the last in
        // the list.
        assertEquals(3, reports.size());
        Map<String, Object> latest = reports.get(2);
        assertEquals("56.8", latest.get("weight"));
        // 31.5 % fat is over a woman's 30 %: slightly high, and the body type turns obese
        assertEquals("1", latest.get("fatPercentageType"));
        assertEquals("2", latest.get("physique"));
        assertEquals(1, PrefsHelper.getInt(app(), "is_upcheng"));
    }

    @Test
    public void aReadingWithoutHeightIsRefused() {
        baseInfoAndScale();
        WeightCheckActivity scale = open(WeightCheckActivity.class);
        waitUntil(() -> text(scale, R.id.tvstate).equals("连接体脂称成功"));
        // The toast count is taken before weighing, so the wait passes only on a new toast.
        int shown = ShadowToast.shownToastCount();
        // The last argument, the height, is 0: the upload is refused with a toast and no report is
        // added, so the count stays at two.
        weigh(reading(56.8, 31.5, 2, 30, 0));
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("亲，上传数据失败了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, reports(USER).size());
    }

    @Test
    public void measuringAsksForBaseInformationFirst() {
        // No base information is stored in this test, so tapping the measure button opens
        // WeightBaseInforActivity instead of measuring.
        WeightCheckActivity scale = open(WeightCheckActivity.class);
        tap(scale, R.id.jgIVupweight);
        started(scale, WeightBaseInforActivity.class);
    }
}
