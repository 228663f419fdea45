/*
 * Opens the base-information screen and checks that height and birthday come from the profile. It
 * then picks a new height on the wheel dialog, chooses male and saves. The save is checked in
 * three places: the result code, the account data that MitaoServer holds, and the PrefsHelper
 * values. A second open and save with no changes checks that the sex is kept.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.WeightBaseInforActivity;
import com.brasanix.mitao.server.MitaoServer;
import com.fensato.www.custom.port.LoopView;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Body base information is read from the profile, changed with the pickers and saved. */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoTest extends HealthTest {

    @Test
    public void heightAndSexAreSavedToTheProfile() {
        WeightBaseInforActivity info = open(WeightBaseInforActivity.class);
        waitUntil(() -> text(info, R.id.jgTVheight).equals("163"));
        assertEquals("1995-03-08", text(info, R.id.jgTVage));

        tap(info, R.id.jgTVheight);
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView wheel = findWheel((ViewGroup) picker.getWindow().getDecorView());
        // The wheel's item index is the height minus 140, so 163 cm is item 23 and 172 cm is item
        // 32.
        assertEquals(163 - 140, wheel.getSelectedItem());
        wheel.setInitPosition(172 - 140);
        // Confirming copies the wheel's position into the height text.
        tapInDialog(picker, "确定");
        assertEquals("172", text(info, R.id.jgTVheight));

        tap(info, R.id.jgIVnan);
        tap(info, R.id.jgTVsubit);
        waitUntil(info::isFinishing);
        assertEquals(301, shadowOf(info).getResultCode());
        JSONObject user = MitaoServer.accounts().user(USER);
        assertEquals("172", user.getString("height"));
        assertEquals(1, user.getIntValue("sex"));
        assertEquals("1995-03-08", user.getString("birthday"));
        assertEquals("172", PrefsHelper.getString(app(), "user_height"));
        assertEquals(1, PrefsHelper.getInt(app(), "user_sex"));
        // user_age is derived from the saved birthday, so the check is a lower bound rather than
        // an exact age.
        assertTrue(Integer.parseInt(PrefsHelper.getString(app(), "user_age")) >= 30);

        WeightBaseInforActivity again = open(WeightBaseInforActivity.class); // saved again as shown
        waitUntil(() -> text(again, R.id.jgTVheight).equals("172"));
        tap(again, R.id.jgTVsubit);
        waitUntil(again::isFinishing);
        assertEquals(1, MitaoServer.accounts().user(USER).getIntValue("sex"));
    }

    /**
     * Searches the dialog's views depth-first and returns the first LoopView in child order, or
     * null when there is none.
     */
    private static LoopView findWheel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LoopView) {
                return (LoopView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                LoopView found = findWheel((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
