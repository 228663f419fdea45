/*
 * Opens the main screen as a logged-in user and walks the diary pager inside the home fragment.
 * Its follow tab is filled from the same follow-feed endpoint the test queries first, while the
 * diary tab's category tabs and first note list load asynchronously. The helpers home and child
 * search fragment managers by type and fail the test with an AssertionError when no match exists.
 * A tap on the first note then opens its detail screen.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.fragment.HomeFragment;
import com.brasanix.mitao.fragment.home.CareFragment;
import com.brasanix.mitao.fragment.home.DiaryItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "关注" page lists the notes of followed people; the "日记" page has a tab per category with its notes. */
@RunWith(RobolectricTestRunner.class)
public class DiaryFeedsTest extends HomeTest {

    @Test
    public void followFeedAndCategoryFeed() {
        loginPeach();
        // The expected count comes from the server itself (page 1, limit 20) rather than from a
        // fixed number.
        int followed = ok("api/group/twoGetFocusNote.json", diaryListInfo.class, "page", 1, "limit", 20).getResult().size();
        MainActivity main = open(MainActivity.class);
        Fragment pair = home(main).getChildFragmentManager().findFragmentById(R.id.fragment_home_diarypager);
        TabLayout tabs = pair.getView().findViewById(R.id.tablayout_diarypager);
        assertEquals("关注", tabs.getTabAt(0).getText().toString());
        assertEquals("日记", tabs.getTabAt(1).getText().toString());

        RecyclerView care = child(pair, CareFragment.class).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> care.getAdapter().getItemCount() == followed);

        // select switches the pager, and idle runs the pending main-looper work so the diary
        // page's fragments get created.
        tabs.getTabAt(1).select();
        idle();
        TabLayout categories = pair.getView().findViewById(R.id.tablayout_fragmentdiary);
        waitUntil(() -> categories.getTabCount() == 4);
        assertEquals("推荐", categories.getTabAt(0).getText().toString());
        // A one-slot array lets the lambda hand out the found list, since captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // The note list sits two fragment levels down, in the children of each page's
            // children; the first DiaryItemFragment with a view is used, and its list must hold 2
            // notes.
            for (Fragment page : pair.getChildFragmentManager().getFragments()) {
                for (Fragment inner : page.getChildFragmentManager().getFragments()) {
                    if (inner instanceof DiaryItemFragment && inner.getView() != null) {
                        list[0] = inner.getView().findViewById(R.id.base_recycler);
                        return list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
                    }
                }
            }
            return false;
        });

        // A RecyclerView has no child views until it is measured and laid out, so layout must run
        // before getChildAt.
        layOut(main);
        tap(list[0].getChildAt(0).findViewById(R.id.imgitem_diary_img));
        DiaryDetailsActivity diary = next(main, DiaryDetailsActivity.class);
        waitUntil(() -> rows(diary.findViewById(R.id.base_recycler)) > 1);
        // The detail screen shows the author as already followed.
        assertEquals("已关注", text(diary, R.id.tv_follow_num));
    }

    private static HomeFragment home(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                return (HomeFragment) page;
            }
        }
        throw new AssertionError("no home page");
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment page : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
