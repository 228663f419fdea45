/*
 * Drives the plans tab of the main screen into two lists for the logged-in user and checks where
 * their rows lead. Tapping the first history row starts the health report, and the row's result id
 * is read back from the static AppConfig.testResultId. Tapping the second scheme row starts
 * UrlActivity with a plan details address that carries the scheme id, user id and session token.
 * The page served at that address is then fetched to check its text.
 */
package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.custom.CustomHistoryActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.config.H5Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the plans tab, the assessment history (newest first; a result opens its report)
 * and my personal schemes (a scheme opens its H5 page).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSchemeTest extends PlansTestBase {

    @Test
    public void historyOpensReportsAndSchemesOpenTheirPage() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.main_tab_bar)).getTabAt(5).select();
        idle();

        main.findViewById(R.id.jgRLmyhhistory).performClick();
        // main stays the screen both lists are reached from; the scheme screen below is opened
        // from main, not from the history screen.
        CustomHistoryActivity history = next(main, CustomHistoryActivity.class);
        // Exactly two data rows must appear before the rows are read, so a list still loading is
        // waited on rather than read empty.
        ListView results = rows(history.getWindow().getDecorView(), R.id.jgJGLVlist, 2);
        assertEquals("深度体质评测", field(results, 0, "quizName"));
        assertEquals("轻度失衡", field(results, 0, "result"));
        assertEquals("浅度运动评测", field(results, 1, "quizName"));
        tapRow(results, 0);
        started(history, HealthActivity.class);
        // The tapped row's result id, 5002 here, is checked in the static AppConfig.testResultId
        // and not in the started intent's extras.
        assertEquals("5002", AppConfig.testResultId);

        main.findViewById(R.id.jgRLmyscheme).performClick();
        MySchemeActivity schemes = next(main, MySchemeActivity.class);
        ListView list = rows(schemes.getWindow().getDecorView(), R.id.jgJGLVlist, 2);
        assertEquals("春季护肤方案", field(list, 0, "schemeName"));
        tapRow(list, 1);
        String url = started(schemes, UrlActivity.class).getStringExtra("url");
        // planDetailsUrl is followed directly by the query pairs; for row 1 and user 10001 this
        // gives planDetailsUrl + "schemeId=7001&userId=10001&token=" followed by the stored token.
        assertEquals(H5Urls.planDetailsUrl + "schemeId=7001&userId=" + USER + "&token=" + token(), url);
        // Fetching the same address through the app's routing interceptor checks that the page
        // served for scheme 7001 holds the plan's text.
        assertTrue(fetch(url).contains("早晚各快走三十分钟"));
    }
}
