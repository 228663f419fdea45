/*
 * Opens the recipe screen, opens the share sheet and taps the WeChat option. The share fails: the
 * sheet closes, a failure toast shows and img_down goes from visible to gone.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.HealthyCookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Healthy recipes: the recipe page is captured and shared; with no WeChat on the phone the
 * share fails and says so, and the page is as before.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthyCookTest extends HealthTest {

    @Test
    public void sharingTheRecipeWithoutWeChatFails() {
        HealthyCookActivity cook = open(HealthyCookActivity.class);
        tap(cook, R.id.imgbtn_health_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, cook.findViewById(R.id.img_down).getVisibility());
        int shown = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.img_share_wechat).performClick();
        // The expected toast text begins with a space and has to match exactly.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals(" 分享失败"));
        assertEquals(View.GONE, cook.findViewById(R.id.img_down).getVisibility());
        assertEquals(false, sheet.isShowing());
        // The count is compared with the one taken before the tap, so an older toast can't satisfy
        // the check.
        assertEquals(true, ShadowToast.shownToastCount() > shown);
    }
}
