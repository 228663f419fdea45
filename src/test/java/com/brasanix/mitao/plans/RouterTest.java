package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.home.LevelInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: a jg:// link opened from a page or another app reaches the router (the manifest's
 * filter), which opens the link type's screen and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends PlansTestBase {

    @Test
    public void linksReachTheRouterAndOpenTheirScreens() {
        Intent link = view("jg://app.shop.example?type=p5").addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);

        Object[][] links = {
                {"p5", MySchemeActivity.class, null},
                {"toHomePage", MainActivity.class, "0"},
                {"toDZ", MainActivity.class, "0"},
                {"toBUY", MainActivity.class, "1"},
                {"levelInfo", LevelInfoActivity.class, null},
        };
        for (Object[] row : links) {
            WebViewActivity router = open(WebViewActivity.class, view("jg://app.shop.example?type=" + row[0]));
            Intent opened = started(router, (Class<?>) row[1]);
            assertEquals((String) row[0], row[2], opened.getStringExtra("jumptowhere"));
            assertTrue(row[0] + " leaves the router open", router.isFinishing());
        }
    }

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
