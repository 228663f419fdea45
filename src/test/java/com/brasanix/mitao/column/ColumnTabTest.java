/*
 * Runs the column tab as a logged-in user. The pager has one page per tag, the index list first
 * loads two rows, and booking, following and opening the announcement are each checked against
 * both the screen and the server records. A follow may already be set on the account, so the test
 * reads the current state first and expects its inverse after the tap. The second test expands the
 * list with the more button and checks label visibility on every laid-out row.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.column.LiveRemindActivity;
import com.brasanix.mitao.server.ColumnApi;
import com.brasanix.mitao.views.XScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The column tab (MainActivity's third tab) shows one page per column tag; its index lists
 * the live shows; the user books the live show announced ahead, follows (or unfollows) a host from the list and
 * opens the announcement's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnTabTest extends ColumnTest {

    @Test
    public void browseBookFollowAndOpenTheAnnouncement() {
        logIn();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("jumptowhere", "2"));
        ViewPager pager = main.findViewById(R.id.viewpager_fragmentlanmu);
        TabLayout tabs = main.findViewById(R.id.tablayout_fragmentlanmu);
        // A single tag is expected, so the pager has exactly one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("课堂", tabs.getTabAt(0).getText().toString());

        RecyclerView index = main.findViewById(R.id.recycler_l_index);
        waitUntil(() -> index.getAdapter().getItemCount() == 2);
        View book = main.findViewById(R.id.tv_column_foreshow_do);
        waitUntil(() -> book.isShown());
        assertEquals("预约", text(book));
        tap(book);
        waitUntil(() -> "已预约".equals(text(book)));
        // The booking must be recorded on the server for show 601 and user 10001.
        assertTrue(server.area(ColumnApi.class).booked(601, "10001"));

        assertEquals("阿杏", text(row(index, 0).findViewById(R.id.tvitem_l_index_username)));
        // The starting follow state is read rather than assumed, so the test holds whichever way
        // the record stands.
        boolean followed = followed("10002");
        assertEquals(followText(followed), text(row(index, 0).findViewById(R.id.tvitem_l_index_focus)));
        tap(row(index, 0).findViewById(R.id.tvitem_l_index_focus));
        // Waits for the row to show the flipped state, then checks that the record flipped too.
        waitUntil(() -> followText(!followed).equals(text(row(index, 0).findViewById(R.id.tvitem_l_index_focus))));
        assertEquals(!followed, followed("10002"));

        tap(main.findViewById(R.id.layout_column_index_foreshow));
        Intent remind = started(main, LiveRemindActivity.class);
        // The announcement starts the remind page with the show id as liveId. Its web view then
        // loads a URL that carries the same id as zbid.
        assertEquals(601, remind.getIntExtra("liveId", 0));
        LiveRemindActivity page = open(LiveRemindActivity.class, remind);
        WebView web = page.findViewById(R.id.webview_topic_details);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("zbid=601"));
    }

    @Test
    public void rowsShowNoPinnedLabelAndVideoRowsNoLiveIcon() {
        logIn();
        MainActivity main = open(MainActivity.class, new Intent().putExtra("jumptowhere", "2"));
        RecyclerView index = main.findViewById(R.id.recycler_l_index);
        waitUntil(() -> index.getAdapter().getItemCount() == 2);
        View scroll = index;
        // Walks up from the list to the XScrollView that encloses it, where the more text is
        // searched for.
        while (!(scroll instanceof XScrollView)) {
            scroll = (View) scroll.getParent();
        }
        tap(withText(scroll, "查看更多"));
        waitUntil(() -> index.getAdapter().getItemCount() > 2);
        // The whole window is laid out so every loaded row is bound as a child before the loop
        // reads them.
        layOut(main.getWindow().getDecorView());
        assertTrue(index.getChildCount() > 2);
        for (int i = 0; i < index.getChildCount(); i++) {
            View shown = index.getChildAt(i);
            String title = text(shown.findViewById(R.id.tvitem_l_index_title));
            assertEquals(title + ": pinned label", View.GONE, shown.findViewById(R.id.tv_l_index_top).getVisibility());
            // The live-type label is checked only on rows that show the play icon, that is, video
            // rows.
            if (shown.findViewById(R.id.imgitem_l_index_play).getVisibility() == View.VISIBLE) {
                assertEquals(title + ": live icon on a video", View.GONE, shown.findViewById(R.id.tvitem_l_index_type).getVisibility());
            }
        }
    }
}
