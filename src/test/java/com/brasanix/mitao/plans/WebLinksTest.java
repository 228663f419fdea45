package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.column.LiveRemindActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the web pages' links and addresses. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest extends PlansTestBase {

    /** An invite link opens the share sheet in place; other jg links leave as VIEW intents that only the router takes. */
    @Test
    public void inviteLinksShareOtherLinksGoToTheRouter() {
        UrlActivity url = open(UrlActivity.class, new Intent(app, UrlActivity.class).putExtra("url", H5Urls.dropTaskUrl));
        click(url.findViewById(R.id.webview), "jg://app.shop.example?type=invite");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The invite is handled in place, so no screen is queued to start.
        assertNull(shadowOf(url).getNextStartedActivity());

        ShareUrlActivity share = open(ShareUrlActivity.class, new Intent(app, ShareUrlActivity.class)
                .putExtra("url", H5Urls.meeTaoCultivateCodeUrl).putExtra("shareUrl", H5Urls.welfareCultivateShareUrl));
        // Kept so a dialog made by the click can be told apart from one already shown when the
        // screen opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.webview), "jg://app.shop.example?type=invite");
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

        click(share.findViewById(R.id.webview), "jg://app.shop.example?type=p5");
        Intent out = shadowOf(share).getNextStartedActivity();
        assertEquals(Uri.parse("jg://app.shop.example?type=p5"), out.getData());
        // Resolving through the package manager tests the intent's action and data against the
        // manifest, so the router is reached by its filter alone.
        assertEquals(WebViewActivity.class.getName(), app.getPackageManager().resolveActivity(out, 0).activityInfo.name);
    }

    /** A link without a type, or with a type the router doesn't know, opens nothing. */
    @Test
    public void routerIgnoresLinksItDoesNotKnow() {
        WebViewActivity untyped = open(WebViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("jg://app.shop.example")));
        // A link with no type finishes the router at once.
        assertTrue(untyped.isFinishing());
        assertNull(shadowOf(untyped).getNextStartedActivity());
        WebViewActivity unknown = open(WebViewActivity.class, RouterTest.view("nothing"));
        // An unknown type starts nothing; this test does not require the router to finish.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /** The live reminder page names the show and the user. */
    @Test
    public void liveReminderPageCarriesShowAndUser() {
        // Stored before the screen opens because the nickname becomes part of the page address.
        PrefsHelper.put(app, "user_nickname", "小桃");
        LiveRemindActivity remind = open(LiveRemindActivity.class, new Intent(app, LiveRemindActivity.class)
                .putExtra("title", "晚间瑜伽").putExtra("liveId", 42));
        WebView view = remind.findViewById(R.id.webview_topic_details);
        // For live id 42 the address is livingRemindUrl + "zbid=42&userName=" + the nickname +
        // "&headImageUrl=&userId=10001&token=" + the token; headImageUrl is empty here and the
        // name appears unencoded.
        assertEquals(H5Urls.livingRemindUrl + "zbid=42&userName=小桃&headImageUrl=&userId=" + USER + "&token=" + token(),
                shadowOf(view).getLastLoadedUrl());
    }

    private static void click(WebView view, String link) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the client took the link itself, so the web view does not load it as a page.
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        idle();
    }
}
