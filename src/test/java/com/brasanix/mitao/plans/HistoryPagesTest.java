/*
 * Checks both ends of the assessment history's paging. The first test waits for the two rows of
 * the first page, then fakes a scroll that reaches the list's end and goes idle. That makes the
 * list ask for another page, and the empty answer must raise a toast without adding rows. The
 * second test logs in as a user with no history and expects the empty picture to be shown while
 * the list is hidden.
 */
package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.custom.CustomHistoryActivity;
import com.fensato.www.custom.view.JGLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The history loads page by page: an empty page after the last one says so; no history at all shows the empty picture. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPagesTest extends PlansTestBase {

    @Test
    public void scrollingPastTheLastPageSaysThereIsNoMore() {
        CustomHistoryActivity history = open(CustomHistoryActivity.class, new Intent(app, CustomHistoryActivity.class));
        JGLoadListView list = (JGLoadListView) rows(history.getWindow().getDecorView(), R.id.jgJGLVlist, 2);
        // The count is taken before scrolling so the wait below reacts only to a toast raised by
        // the page load, not to one from opening the screen.
        int toasts = ShadowToast.shownToastCount();
        // First visible 0, three visible, three in total: the two rows plus the footer all fit, so
        // the last item is on screen.
        list.onScroll(list, 0, 3, 3);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Moves the main looper's clock 100 ms forward so delayed work posted by the idle scroll
        // state gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("亲，您没有更多评测历史记录了！", ShadowToast.getTextOfLatestToast());
        // Footer views are not counted, so the list must still hold exactly the first page's two
        // rows.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void noHistoryShowsTheEmptyPicture() {
        // Replaces the session made by the base class's @Before, so the screen below loads this
        // second user's history.
        logIn("13800000003", "plum4567");

        CustomHistoryActivity history = open(CustomHistoryActivity.class, new Intent(app, CustomHistoryActivity.class));
        waitUntil(() -> history.findViewById(R.id.imgEmpty_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.jgJGLVlist).getVisibility());
        assertEquals("亲，您还没有评测历史！", ShadowToast.getTextOfLatestToast());
    }
}
