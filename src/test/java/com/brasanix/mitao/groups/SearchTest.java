/*
 * Drives group search through the editor's search action and the results ViewPager, whose tabs 0,
 * 1 and 2 hold notes, topics and questions. hits() finds each tab's fragment by the tag that
 * FragmentPagerAdapter gives it and counts the rows in its list. It returns -1 until that fragment
 * and its view exist, so waitUntil keeps waiting instead of failing.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.GroupSearchIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search a group's notes, topics and questions; an empty word is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends GroupsTest {

    @Test
    public void searchNotesTopicsAndQuestions() {
        GroupSearchIndexActivity search = open(GroupSearchIndexActivity.class, "groupId", "93");
        EditText word = (EditText) search.findViewById(R.id.jgETsearch);
        // Toasts shown before this point are counted, so toastAfter reads only the toast that the
        // empty search raises.
        int shown = toasts();
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toastAfter(shown));

        type(search, R.id.jgETsearch, "早");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.jgLLsearchresult).getVisibility());
        waitUntil(() -> hits(search, 0) == 1);
        ((ViewPager) search.findViewById(R.id.jgVPfrag)).setCurrentItem(2);
        // The test waits on tab 2 only after moving the pager there, because by default a
        // ViewPager creates only the current page and its neighbours.
        waitUntil(() -> hits(search, 2) == 1);
        // Once results show, the search history panel is no longer visible.
        assertNotEquals(View.VISIBLE, search.findViewById(R.id.jgRLsearchhistory).getVisibility());
    }

    @Test
    public void searchTopicsListsThemWithOrWithoutAPicture() {
        GroupSearchIndexActivity search = open(GroupSearchIndexActivity.class, "groupId", "93");
        type(search, R.id.jgETsearch, "的");
        ((EditText) search.findViewById(R.id.jgETsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewPager) search.findViewById(R.id.jgVPfrag)).setCurrentItem(1);
        // Two topic rows are expected; going by the test's name, one has a picture and one
        // doesn't.
        waitUntil(() -> hits(search, 1) == 2);
    }

    @Test
    public void aNoteHitWithoutPicturesStillShowsItsTitleAndText() {
        GroupSearchIndexActivity search = open(GroupSearchIndexActivity.class, "groupId", "94");
        type(search, R.id.jgETsearch, "晨跑");
        ((EditText) search.findViewById(R.id.jgETsearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> hits(search, 0) == 1);
        // The row views are searched for their texts below, so they must be laid out first.
        layOut(search);
        View list = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.jgVPfrag + ":0")
                .getView().findViewById(R.id.jgRCmember);
        assertNotNull("note 1004's title in its row", withText(list, "晨跑五公里"));
        assertNotNull("note 1004's text in its row", withText(list, "配速六分半，明天继续。"));
    }

    /** The hits the search page at this tab shows (-1 before it has a list). */
    private static int hits(GroupSearchIndexActivity search, int tab) {
        // A tab's fragment is null until the pager creates it, and its view is null until that
        // view is made.
        Fragment page = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.jgVPfrag + ":" + tab);
        View list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.jgRCmember);
        return list == null ? -1 : rows(list);
    }
}
