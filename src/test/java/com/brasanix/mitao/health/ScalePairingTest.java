/*
 * Covers three states of BodyFatActivity. Scanning finds the placed scale, and choosing it stores
 * its address under user_deviced and finishes with result 200. A remembered address is shown
 * instead of the list, and back returns 300. Unbinding clears the stored value and the screen goes
 * back to scanning. placeScale decides what a scan finds, and HealthTest's setup places none.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.BodyFatActivity;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;

/** The scale list finds the scale in range; choosing it remembers it as user_deviced. */
@RunWith(RobolectricTestRunner.class)
public class ScalePairingTest extends HealthTest {

    @Test
    public void scanFindsTheScaleAndChoosingItRemembersIt() {
        // The scale is placed before the screen opens, so the scan the screen starts finds it.
        BleProfileServiceReadyActivity.placeScale(SCALE);
        BodyFatActivity list = open(BodyFatActivity.class);
        ListView devices = (ListView) list.findViewById(R.id.recycler_device_list);
        waitUntil(() -> devices.getAdapter().getCount() == 1);
        // The loading text is hidden once a device is listed.
        assertEquals(View.GONE, list.findViewById(R.id.tv_body_loading).getVisibility());
        // The adapter builds the row directly, so no layout pass is needed to read its address.
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(SCALE, ((android.widget.TextView) row.findViewById(R.id.address)).getText().toString());

        devices.performItemClick(row, 0, 0);
        assertEquals(SCALE, PrefsHelper.getString(app(), "user_deviced"));
        assertEquals(200, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRememberedScaleIsShownInsteadOfScanning() {
        PrefsHelper.put(app(), "user_deviced", SCALE);
        // No scale is placed in this test, so only the remembered address decides what the screen
        // shows.
        BodyFatActivity list = open(BodyFatActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_binddevice).getVisibility());
        assertEquals(SCALE, text(list, R.id.tv_deviceid));
        list.onBackPressed();
        assertEquals(300, shadowOf(list).getResultCode());
    }

    @Test
    public void unbindingTheRememberedScaleForgetsIt() {
        PrefsHelper.put(app(), "user_deviced", SCALE);
        BleProfileServiceReadyActivity.placeScale(SCALE);
        BodyFatActivity list = open(BodyFatActivity.class);
        tap(list, R.id.layout_binddevice);
        waitUntil(() -> PrefsHelper.getString(app(), "user_deviced").isEmpty());
        // The latest dialog, shown during unbinding, is closed by the time the value is cleared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, list.findViewById(R.id.layout_binddevice).getVisibility());
        ListView devices = (ListView) list.findViewById(R.id.recycler_device_list);
        // With the address forgotten, the screen scans again and lists the placed scale.
        waitUntil(() -> devices.getAdapter().getCount() == 1);
    }
}
