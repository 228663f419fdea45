/*
 * Tests the fans, follows and friend-picker screens against the follow graph in the server's user
 * records. Expected counts come from those records, not constants: fans() scans every user's
 * following list for ME, and follows() is the length of ME's own list. Each test waits until a
 * list shows that many rows and lays the screen out so the rows are bound. It then taps a row's
 * button and checks both the new label and the records on both sides.
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.CenterFansListActivity;
import com.brasanix.mitao.activity.center.MyCareListActivity;
import com.brasanix.mitao.activity.center.MyFansActivity;
import com.brasanix.mitao.activity.group.GroupFriendListActivity;
import com.brasanix.mitao.entity.center.MyCareInfo;
import com.brasanix.mitao.server.LoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Fans and follows, over the follows the seeds put on the users' records (home.json:
 * 跑步的梨子 (30002) follows 小桃 (10001), 小桃 follows 营养师小李 (30001)); counts are read from the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FansAndFollowsTest extends CenterTest {

    /**
     * Counts users whose following array exists and contains ME; a user with no array adds
     * nothing. For example, if only 30002 lists 10001, the result is 1.
     */
    private int fans() {
        int fans = 0;
        for (String id : server.area(LoginApi.class).userIds()) {
            fans += user(id).getJSONArray("following") != null && user(id).getJSONArray("following").contains(ME) ? 1 : 0;
        }
        return fans;
    }

    /**
     * Needs ME's record to have a following array; its size is the expected number of rows.
     */
    private int follows() {
        return user(ME).getJSONArray("following").size();
    }

    /** The bound row showing this nickname. */
    private static View row(RecyclerView list, String nick) {
        // Searches only the children currently attached, so the list must be laid out and the row
        // on screen, or the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nick.contentEquals(((TextView) row.findViewById(R.id.tvitem_fanscare_nick)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + nick);
    }

    /**
     * The row's follow button label, which changes with the relation to that user.
     */
    private static String care(View row) {
        return ((TextView) row.findViewById(R.id.tvitem_fanscare_care)).getText().toString();
    }

    @Test
    public void followingAFanBackThenUnfollowingChangesBothLists() {
        int followed = follows();
        CenterFansListActivity fansScreen = open(CenterFansListActivity.class);
        RecyclerView fanList = fansScreen.findViewById(R.id.base_recycler);
        // The wait ends once the shown rows match the fan count on the server.
        waitUntil(() -> rows(fanList) == fans());
        // Lays the screen out so the RecyclerView binds its rows before row() searches them.
        layOut(fansScreen);
        // 30002 follows ME but ME does not follow back, so the button offers to follow.
        assertEquals("加关注", care(row(fanList, "跑步的梨子")));

        int shown = toasts();
        tap(row(fanList, "跑步的梨子").findViewById(R.id.tvitem_fanscare_care));
        assertEquals("关注成功！", toastAfter(shown));
        // Lays out again so the row rebinds with its new label before it is read.
        layOut(fansScreen);
        assertEquals("相互关注", care(row(fanList, "跑步的梨子")));
        assertTrue(user(ME).getJSONArray("following").contains("30002"));
        // ME's follow count grows by one, for example from 1 to 2 when ME follows only 30001 at
        // first.
        assertEquals(followed + 1, user(ME).getIntValue("myFocusCount"));

        MyCareListActivity followsScreen = open(MyCareListActivity.class);
        RecyclerView followList = followsScreen.findViewById(R.id.base_recycler);
        // The follows list now holds the original follows plus 30002.
        waitUntil(() -> rows(followList) == followed + 1);
        layOut(followsScreen);
        assertEquals("相互关注", care(row(followList, "跑步的梨子")));
        // A mutual follow and a one-way follow show different labels, so both rows are checked.
        assertEquals("取消关注", care(row(followList, "营养师小李")));
        // 30002's fan count is read before unfollowing, so the drop by one can be checked.
        int fansOfPear = user("30002").getIntValue("focusMeCount");
        tap(row(followList, "跑步的梨子").findViewById(R.id.tvitem_fanscare_care));
        // The toast count is taken after the row tap, which only opens the confirmation; the toast
        // is expected once "确定" is tapped.
        shown = toasts();
        tapText(dialog(), "确定");
        assertEquals("取消关注成功！", toastAfter(shown));
        // The row is already gone from the list when the toast has been read, with no further
        // wait.
        assertEquals(followed, rows(followList));
        assertFalse(user(ME).getJSONArray("following").contains("30002"));
        assertEquals(fansOfPear - 1, user("30002").getIntValue("focusMeCount"));
    }

    @Test
    public void theOlderFansScreenFollowsBackAfterConfirming() {
        MyFansActivity fansScreen = open(MyFansActivity.class);
        ListView list = fansScreen.findViewById(R.id.jgJGLVlist);
        // This older screen uses a ListView whose adapter count includes footers, so footers are
        // subtracted before comparing with fans().
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == fans());
        layOut(fansScreen);
        int fansOfPear = user("30002").getIntValue("focusMeCount");
        // Taps the button of every laid-out row whose nickname matches; rows without the nickname
        // view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_mykeep_nick);
            if (nick != null && "跑步的梨子".contentEquals(nick.getText())) {
                tap(list.getChildAt(i).findViewById(R.id.cancelKeep));
            }
        }
        // The confirmation question is read from the dialog's takePhoto text view.
        assertEquals("确定关注此人？", ((TextView) dialog().findViewById(R.id.takePhoto)).getText().toString());
        tapText(dialog(), "确定");
        // The follow is stored asynchronously after confirming, so the record is polled.
        waitUntil(() -> user(ME).getJSONArray("following").contains("30002"));
        assertEquals(fansOfPear + 1, user("30002").getIntValue("focusMeCount"));
    }

    @Test
    public void theFriendPickerHandsBackTheChosenFollows() {
        GroupFriendListActivity picker = open(GroupFriendListActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_g_konws);
        waitUntil(() -> rows(list) == follows());
        // With nothing chosen, the done label carries a zero count and tapping it only shows a
        // toast.
        tapText(picker, "完成(0)");
        assertEquals("请选择您关注的人", ShadowToast.getTextOfLatestToast());

        layOut(picker);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("营养师小李".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvitem_g_care_nickname)).getText())) {
                tap(list.getChildAt(i).findViewById(R.id.imgitem_g_care_select));
            }
        }
        tapText(picker, "完成(1)");
        // Finishing with a choice sets result code 101 and puts a serializable list of the chosen
        // follows under the extra "list".
        assertEquals(101, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        List<MyCareInfo.result> chosen = (List<MyCareInfo.result>) result.getSerializableExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("营养师小李", chosen.get(0).getNickName());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheFollow() {
        MyCareListActivity followsScreen = open(MyCareListActivity.class);
        RecyclerView followList = followsScreen.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(followList) == follows());
        layOut(followsScreen);
        tap(row(followList, "营养师小李").findViewById(R.id.tvitem_fanscare_care));
        // The count is taken before cancelling; cancelling adds no toast and leaves 30001 in ME's
        // following list.
        int shown = toasts();
        tapText(dialog(), "取消");
        assertEquals(shown, toasts());
        assertTrue(user(ME).getJSONArray("following").contains("30001"));
    }
}
