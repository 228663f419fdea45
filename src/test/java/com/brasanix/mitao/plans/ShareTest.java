/*
 * Opens UrlActivity on a plan details page with share set to "true", clicks the view tagged ff to
 * raise the share sheet, and taps its WeChat item. The sheet must close and the toast must report
 * the failed share.
 */
package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's share button opens the share sheet; sharing to WeChat reaches the share
 * platform, which answers that WeChat is not installed, and the page says the share failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends PlansTestBase {

    @Test
    public void shareSheetSharesThePageAndReportsThePlatformsAnswer() {
        String url = H5Urls.planDetailsUrl + "schemeId=7001&userId=" + USER + "&token=" + token();
        // share is a string extra, "true", not a boolean, since getStringExtra would not read a
        // boolean extra.
        UrlActivity web = open(UrlActivity.class, new Intent(app, UrlActivity.class).putExtra("url", url).putExtra("share", "true"));
        // The share button has no id to find it by here; it is looked up by its tag ff across the
        // whole window.
        web.getWindow().getDecorView().findViewWithTag("ff").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.img_share_wechat).performClick();
        idle();
        // The sheet closes even though the share failed.
        assertFalse(sheet.isShowing());
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
    }
}
