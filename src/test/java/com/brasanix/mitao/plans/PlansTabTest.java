/*
 * Opens the plans tab, at index 5 of the main tab bar, and checks its assessment list and where a
 * row leads. The first test reads three rows, taps the first and follows the started UrlActivity
 * intent. The address in its url extra must be loaded into the web view unchanged, and the same
 * address fetched directly must return the quiz page. The second test stores a token the server
 * does not know before the main screen opens, so selecting the tab ends at the login splash.
 */
package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.config.H5Urls;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plans tab lists the assessments; each opens its H5 page for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PlansTabTest extends PlansTestBase {

    @Test
    public void listsAssessmentsAndOpensTheirPage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.main_tab_bar)).getTabAt(5).select();
        ListView list = rows(main.getWindow().getDecorView(), R.id.jgJGLVlist, 3);
        assertEquals("深度体质评测", field(list, 0, "quizName"));
        // The times field shows how many users have taken this assessment.
        assertEquals("2人已评测", field(list, 0, "times"));

        tapRow(list, 0);
        Intent page = started(main, UrlActivity.class);
        // Row 0 maps to quizId=1, and the user id and token come from the login run before each
        // test, e.g. depthUrl + "userId=10001&token=" + the token + "&quizId=1".
        String url = H5Urls.depthUrl + "userId=" + USER + "&token=" + token() + "&quizId=1";
        assertEquals(url, page.getStringExtra("url"));
        UrlActivity web = open(UrlActivity.class, page);
        // The web view must load exactly the extra, so UrlActivity may not add parameters of its
        // own.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        String html = fetch(url);
        // The html is passed as the assertion message, so a failing run prints the page it got.
        assertTrue(html, html.contains("<title>深度体质评测</title>") && html.contains("你每天喝多少水？"));
    }

    /** A session the server no longer knows (signed in on another device) sends the user to log in. */
    @Test
    public void staleSessionGoesToLogin() {
        // Written before MainActivity opens, so the tab's first request carries a token the server
        // rejects.
        PrefsHelper.put(app, "token", "signed-out-elsewhere");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.main_tab_bar)).getTabAt(5).select();
        started(main, LoginSplashActivity.class);
    }
}
