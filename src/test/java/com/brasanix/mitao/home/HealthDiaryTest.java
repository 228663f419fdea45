/*
 * Robolectric tests for the health diary tab on the main screen, run against the test server. The
 * tab shows 20 diaries a page. The first test opens a diary, loads a second page of 4, refreshes
 * back to the first page, and waters the peach tree, which records a watering and starts a share
 * screen. The second test makes the first like call fail with a 502 and checks that a second tap
 * sends another call. The diaryTab helper selects the tab and waits for the first page to be laid
 * out, which every test needs before touching rows.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.fragment.MainFragment;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.views.XScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health diary tab lists 20 diaries a page, opens one, loads more, refreshes, likes one again after a failed like; watering the peach tree opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HealthDiaryTest extends HomeTest {

    @Test
    public void listLoadMoreRefreshAndWaterTheTree() {
        // loginPeach returns the logged-in user's id, which the watering check below uses.
        String user = loginPeach();
        MainActivity main = open(MainActivity.class);
        RecyclerView list = diaryTab(main);
        tap(list.getChildAt(0).findViewById(R.id.imgitem_mainfragment_img));
        // The first row's image opens diary 9001, passed as a string extra named "id".
        assertEquals("9001", next(main, DiaryDetailsActivity.class).getIntent().getStringExtra("id"));

        XScrollView scroll = main.findViewById(R.id.xscrollview_mainfragment);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(2).performClick();
        // The second page adds 4 rows: 20 + 4 = 24.
        waitUntil(() -> list.getAdapter().getItemCount() == 24);

        // The diary tab's fragment is found by type; if several matched, the last one found would
        // be used.
        MainFragment diary = null;
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainFragment) {
                diary = (MainFragment) page;
            }
        }
        // Calling onRefresh directly reloads from the first page, so the list drops back to 20
        // rows.
        diary.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 20);

        tap(main, R.id.tv_mainfragment_meetaotree);
        // One tap records exactly one watering for the user.
        waitUntil(() -> home().waterOf(user) == 1);
        // The next started screen is the share page, with the tree page's url and a non-empty
        // share link.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareUrlActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("url").contains("welfare/cultivate.html"));
        assertTrue(share.getStringExtra("shareUrl").length() > 0);
    }

    @Test
    public void aLikeThatFailedCanBeTappedAgain() {
        loginPeach();
        // A one-element array lets the route lambda count the calls it gets.
        int[] likeCalls = {0};
        // The count is post-incremented, so call 0 gets a 502 and every later call returns a true
        // result.
        server.routes().on("api.shop.example", "api/group/addLikePush", call -> likeCalls[0]++ == 0
                ? new MitaoServer.Raw(502, "text/html", new byte[0]) : java.util.Collections.singletonMap("result", true));
        MainActivity main = open(MainActivity.class);
        RecyclerView list = diaryTab(main);
        TextView likes = list.getChildAt(0).findViewById(R.id.tvitem_mainfragment_prise);
        // The seeded first diary shows 3 likes.
        assertEquals("3", likes.getText().toString());
        int shown = toasts();
        tap(likes);
        // Waits for the failure toast before tapping again, so the second tap follows the failed
        // call.
        toastAfter(shown);
        tap(likes);
        // Gives the main screen a layout step along with the check, until the like count reads
        // "4".
        waitUntil(() -> layOut(main), () -> "4".equals(likes.getText().toString()));
        // Exactly two calls reach the server: the failed like and the retry.
        assertEquals(2, likeCalls[0]);
    }

    /** Opens the health diary tab and lays out its first page of 20. */
    private static RecyclerView diaryTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_tab_bar)).getTabAt(3).select();
        idle();
        RecyclerView list = main.findViewById(R.id.recycler_mainfragment);
        // The first page holds 20 diaries.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        layOut(main);
        return list;
    }
}
