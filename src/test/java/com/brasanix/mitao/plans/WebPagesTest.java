package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.H5Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page in UrlActivity comes from the stand-in's H5 host; web links stay in the page,
 * and a jg:// link in it goes back through the router into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends PlansTestBase {

    @Test
    public void assessmentPageLinksBackIntoTheApp() throws Exception {
        String quiz = H5Urls.depthUrl + "userId=" + USER + "&token=" + token() + "&quizId=1";
        UrlActivity web = open(UrlActivity.class, new Intent(app, UrlActivity.class).putExtra("url", quiz));
        WebView view = web.findViewById(R.id.webview);
        // Quiz 1 with answers a0, a1 and a2 each set to 1; the reply is the result page, which
        // must name the result and carry the p5 link.
        String result = fetch(H5Urls.H5_APP + "custom/submit", "userId", USER, "token", token(), "quizId", "1",
                "a0", "1", "a1", "1", "a2", "1");
        assertTrue(result, result.contains("轻度失衡") && result.contains("href=\"jg://app.shop.example?type=p5\""));

        // The return value is not checked here; what matters is that the plan page ends up loaded
        // in the same web view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, H5Urls.planDetailsUrl + "schemeId=7001");
        assertEquals(H5Urls.planDetailsUrl + "schemeId=7001", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jg://app.shop.example?type=p5");
        Intent link = started(web, WebViewActivity.class);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        WebViewActivity router = open(WebViewActivity.class, link);
        MySchemeActivity schemes = next(router, MySchemeActivity.class);
        // Three rows are expected here, against two in HistoryAndSchemeTest, with the scheme named
        // after this result listed first.
        ListView list = rows(schemes.getWindow().getDecorView(), R.id.jgJGLVlist, 3);
        assertEquals("轻度失衡减重方案", field(list, 0, "schemeName"));
    }
}
