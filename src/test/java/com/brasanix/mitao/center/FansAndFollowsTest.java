package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.CenterFansListActivity;
import com.brasanix.mitao.activity.center.MyCareListActivity;
import com.brasanix.mitao.activity.center.MyFansActivity;
import com.brasanix.mitao.activity.group.GroupFriendListActivity;
import com.brasanix.mitao.entity.center.MyCareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 4: fans and follows. Seed (center.json): 阿杏 (10002) and 10003 follow 小桃 (10001); 小桃
 * follows 阿杏 back (and whoever the other areas' seeds have 小桃 follow).
 */
@RunWith(RobolectricTestRunner.class)
public class FansAndFollowsTest extends CenterTest {

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int follows() {
        return user(ME).getJSONArray("following").size();
    }

    @Test
    public void followingAFanBackThenUnfollowingChangesBothLists() {
        int followed = follows();
        CenterFansListActivity fans = open(CenterFansListActivity.class);
        RecyclerView fanList = fans.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(fanList) == 2);
        layOut(fans);
        View stranger = row(fanList, 1);
        assertEquals("138****0003", ((TextView) stranger.findViewById(R.id.tvitem_fanscare_nick)).getText().toString());
        assertEquals("加关注", ((TextView) stranger.findViewById(R.id.tvitem_fanscare_care)).getText().toString());

        int shown = toasts();
        tap(stranger.findViewById(R.id.tvitem_fanscare_care));
        assertEquals("关注成功！", toastAfter(shown));
        layOut(fans);
        assertEquals("相互关注", ((TextView) row(fanList, 1).findViewById(R.id.tvitem_fanscare_care)).getText().toString());
        assertTrue(user(ME).getJSONArray("following").contains("10003"));
        assertEquals(followed + 1, user(ME).getIntValue("myFocusCount"));

        MyCareListActivity follows = open(MyCareListActivity.class);
        RecyclerView followList = follows.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(followList) == followed + 1);
        layOut(follows);
        assertEquals("138****0003", ((TextView) row(followList, 0).findViewById(R.id.tvitem_fanscare_nick)).getText().toString());
        tap(row(followList, 0).findViewById(R.id.tvitem_fanscare_care));
        shown = toasts();
        tapText(dialog(), "确定");
        assertEquals("取消关注成功！", toastAfter(shown));
        assertEquals(followed, rows(followList));
        assertFalse(user(ME).getJSONArray("following").contains("10003"));
        assertEquals(0, user("10003").getIntValue("focusMeCount"));
    }

    @Test
    public void theOlderFansScreenUnfollowsAfterConfirming() {
        MyFansActivity fans = open(MyFansActivity.class);
        android.widget.ListView list = fans.findViewById(R.id.jgJGLVlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        layOut(fans);
        tap(list.getChildAt(0).findViewById(R.id.cancelKeep));
        tapText(dialog(), "确定");
        waitUntil(() -> !user(ME).getJSONArray("following").contains("10002"));
        assertEquals(0, user("10002").getIntValue("focusMeCount"));
    }

    @Test
    public void theFriendPickerHandsBackTheChosenFollows() {
        GroupFriendListActivity picker = open(GroupFriendListActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_g_konws);
        waitUntil(() -> rows(list) == follows());
        tapText(picker, "完成(0)");
        assertEquals("请选择您关注的人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        layOut(picker);
        tap(row(list, 0).findViewById(R.id.imgitem_g_care_select));
        tapText(picker, "完成(1)");
        assertEquals(101, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        List<MyCareInfo.result> chosen = (List<MyCareInfo.result>) result.getSerializableExtra("list");
        assertEquals("阿杏", chosen.get(0).getNickName());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheFollow() {
        CenterFansListActivity fans = open(CenterFansListActivity.class);
        RecyclerView fanList = fans.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(fanList) == 2);
        layOut(fans);
        // 阿杏 already follows back: the row offers unfollowing, with a confirmation
        tap(row(fanList, 0).findViewById(R.id.tvitem_fanscare_care));
        int shown = toasts();
        tapText(dialog(), "取消");
        idle();
        assertEquals(shown, toasts());
        assertTrue(user(ME).getJSONArray("following").contains("10002"));
    }
}
