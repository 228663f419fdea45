/*
 * Checks that column screens refuse what they cannot do. Without a login, a booking is undone and
 * a follow opens the login splash. An unknown video id hides the content area with a toast. Blank
 * comment or search input is rejected and no result appears. Each test opens its screen through
 * ColumnTest.open and reads toasts by count.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.column.SearchColumnActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The column's error paths: booking and following need a login (a refused booking leaves the
 * button as it was; a refused follow opens the login), an unknown video, empty input.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnErrorsTest extends ColumnTest {

    @Test
    public void bookingAndFollowingNeedALogin() {
        // The jumptowhere extra "2" selects the column tab. No logIn call comes first, so the user
        // is logged out.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("jumptowhere", "2"));
        View book = main.findViewById(R.id.tv_column_foreshow_do);
        waitUntil(() -> book.isShown());
        tap(book);
        // The button is disabled while the booking request runs. Once it is enabled again, its
        // text must still be the unbooked label.
        waitUntil(() -> book.isEnabled());
        assertEquals("预约", text(book));

        RecyclerView index = main.findViewById(R.id.recycler_l_index);
        tap(row(index, 0).findViewById(R.id.tvitem_l_index_focus));
        // The follow tap starts the login splash instead of sending a follow, and the row keeps
        // its unfollowed text.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.brasanix.mitao.activity.newlogin.LoginSplashActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+ 关注", text(row(index, 0).findViewById(R.id.tvitem_l_index_focus)));
    }

    @Test
    public void anUnknownVideoDoesNotPlay() {
        int shown = toasts();
        LiveVodPlayActivity vod = open(LiveVodPlayActivity.class, new Intent().putExtra("id", 999));
        // The count is taken before open because the toast can appear during open's idle. The wait
        // accepts only the specific refusal toast.
        waitUntil(() -> toasts() > shown && "亲，该视频不能播放哦".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, vod.findViewById(R.id.layout_vod_content).getVisibility());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        LiveVodPlayActivity vod = open(LiveVodPlayActivity.class, new Intent().putExtra("id", 701));
        waitUntil(() -> vod.findViewById(R.id.layout_vod_comments_bottom).isShown());
        ((EditText) vod.findViewById(R.id.et_input_message)).setText("  ");
        int shown = toasts();
        tap(vod.findViewById(R.id.confrim_btn));
        assertEquals("内容不能为空哦", toastAfter(shown));
        RecyclerView comments = vod.findViewById(R.id.recycler_vod_comments);
        // No comment row is added for the blank text.
        assertEquals(0, comments.getAdapter().getItemCount());
    }

    @Test
    public void anEmptySearchIsRefused() {
        SearchColumnActivity search = open(SearchColumnActivity.class, new Intent());
        int shown = toasts();
        ((EditText) search.findViewById(R.id.jgETsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is sent as the keyboard's IME search action. Blank input gives a toast and
        // the result area stays hidden.
        assertEquals("请输入搜索内容", toastAfter(shown));
        assertEquals(View.GONE, search.findViewById(R.id.jgLLsearchresult).getVisibility());
    }
}
