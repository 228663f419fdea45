/*
 * Opens the diary screens with the extras they read (note id, createTime and author id among them)
 * and checks each action against the group records behind groups(). Likes, follows and peach
 * rewards are checked on the server side. Comments and login are checked through the activity each
 * tap starts. The pull-down tests use SmartRefreshLayout's autoRefresh to load the neighbouring
 * diaries.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.SubmitCommentActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Read a diary; like it, follow its author, reward peaches, open its comments; swipe single diaries. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends GroupsTest {

    @Test
    public void readADiaryLikeFollowRewardAndComment() {
        logIn("13800000001", "peach123");
        // Every extra is a string, including the numeric id and createTime.
        DiaryDetailsActivity diary = open(DiaryDetailsActivity.class,
                "id", "1002", "createTime", "1765600000000", "goodsCode", "", "noteUserId", "10002");
        RecyclerView list = (RecyclerView) diary.findViewById(R.id.base_recycler);
        // The follow state is read from the records first, so the label check holds whichever way
        // the user starts.
        boolean followed = groups().follows("10001", "10002");
        waitUntil(() -> text(diary, R.id.tv_follow_num).equals(followed ? "已关注" : "加关注"));
        assertTrue(rows(list) >= 2);

        tap(diary, R.id.tv_thumb_num);
        waitUntil(() -> groups().note(1002).getJSONArray("likes").contains("10001"));

        tap(diary, R.id.tv_follow_num);
        waitUntil(() -> groups().follows("10001", "10002") != followed);

        // The user's balance of 20 appears on the reward label. Choosing three_layout and
        // confirming spends 3, leaving 17, and adds 3 to the note's taoCount. The author's balance
        // reads 6 afterwards.
        waitUntil(() -> text(diary, R.id.tv_reward_mitao).equals("20"));
        tap(diary, R.id.reward_mitao_layout);
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.three_layout).performClick();
        reward.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> groups().peaches("10001") == 17);
        assertEquals(3, groups().note(1002).getIntValue("taoCount"));
        assertEquals(6, groups().peaches("10002"));

        // The comment button starts SubmitCommentActivity for this note, with the note id as a
        // string extra.
        tap(diary, R.id.tv_comment_num);
        assertEquals("1002", started(diary, SubmitCommentActivity.class).getStringExtra("noteId"));
    }

    @Test
    public void afterPullingDownToANewerDiaryItsCommentsOpen() {
        logIn("13800000001", "peach123");
        DiaryDetailsActivity diary = open(DiaryDetailsActivity.class,
                "id", "1001", "createTime", "1765000000000", "goodsCode", "", "noteUserId", "10002");
        waitUntil(() -> shows(diary, "坚持早餐吃燕麦，体重掉了一公斤。"));
        ((SmartRefreshLayout) diary.findViewById(R.id.swipe_refresh)).autoRefresh();
        waitUntil(() -> shows(diary, "配速六分半，明天继续。"));
        tap(diary, R.id.tv_comment_num);
        Intent comment = started(diary, SubmitCommentActivity.class);
        assertEquals("1004", comment.getStringExtra("noteId"));
        assertEquals("10002", comment.getStringExtra("authorId"));
    }

    @Test
    public void singleDiariesSwipeToTheAuthorsOtherDiaries() {
        // A one-element JSON list in the shape the info extra carries. media is itself a JSON
        // string, hence the doubled escaping.
        String info = "[{\"id\":1002,\"userId\":\"10002\",\"createTime\":1765600000000,\"mediaType\":\"image\","
                + "\"media\":\"[{\\\"url\\\":\\\"https://h5.app.example/img/n1002.jpg\\\"}]\",\"widthImg\":\"750\","
                + "\"heightImg\":\"750\",\"content\":\"晚饭换成了沙拉\",\"likeCount\":4,\"taoCount\":0,\"isDel\":\"1\"}]";
        SingleDiaryDetailsActivity single = open(SingleDiaryDetailsActivity.class,
                "comeType", "1", "info", info, "item", "0", "noteUserId", "10002", "createTime", "1765600000000");
        // The like count is read from likeCount in the info JSON.
        assertEquals("4", text(single, R.id.tv_thumb_num));
        ViewPager pager = (ViewPager) single.findViewById(R.id.viewpager_vertical);
        assertEquals(1, pager.getAdapter().getCount());

        ((SmartRefreshLayout) single.findViewById(R.id.swipe_refresh)).autoRefresh();
        waitUntil(() -> pager.getAdapter().getCount() == 3);
    }

    @Test
    public void withoutALoginTheDiaryAsksForOne() {
        // There is no logIn here, so the follow label shows the not-followed text. Liking starts
        // the login screen instead of storing a like.
        DiaryDetailsActivity diary = open(DiaryDetailsActivity.class,
                "id", "1001", "createTime", "1765000000000", "goodsCode", "", "noteUserId", "10002");
        waitUntil(() -> text(diary, R.id.tv_follow_num).equals("加关注"));
        tap(diary, R.id.tv_thumb_num);
        started(diary, LoginSplashActivity.class);
        // The record check shows that no like was stored for user 10001.
        assertFalse(groups().note(1001).getJSONArray("likes").contains("10001"));
    }

    /** Whether the laid out diary shows this text. */
    private static boolean shows(DiaryDetailsActivity diary, String text) {
        // The diary is laid out before withText searches the decor view, so views added by a load
        // are positioned when the text is looked for.
        layOut(diary);
        return withText(diary.getWindow().getDecorView(), text) != null;
    }
}
