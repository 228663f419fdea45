package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.server.ColumnApi;
import com.brasanix.mitao.server.GroupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A part of a column plays (one more play on the server) with the other parts and "guess
 * you like"; the user comments (the send button readable disabled and enabled), likes the comment
 * and follows (or unfollows) the author. Sharing goes to the share service, which answers "not
 * installed": no share is counted.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest extends ColumnTest {

    @Test
    public void watchCommentLikeFollowAndShare() {
        logIn();
        LiveVodPlayActivity vod = open(LiveVodPlayActivity.class, new Intent().putExtra("id", 801));
        waitUntil(() -> "减脂课堂".equals(text(vod.findViewById(R.id.tv_col_vodplay_title))));
        assertEquals("阿杏", text(vod.findViewById(R.id.tv_vod_usernick)));
        RecyclerView parts = vod.findViewById(R.id.recycler_vod_videolist);
        RecyclerView likes = vod.findViewById(R.id.recycler_vod_like);
        // Parts and guessed videos load through separate requests, so both counts are awaited
        // together.
        waitUntil(() -> parts.getAdapter().getItemCount() == 2 && likes.getAdapter().getItemCount() == 4);
        // The play is counted by a request after opening, so the server is polled rather than read
        // once.
        waitUntil(() -> server.area(ColumnApi.class).video(801).getIntValue("playCount") == 301);

        // the send word reads on the button's grey while the box is empty and on its green after
        TextView send = vod.findViewById(R.id.confrim_btn);
        // 4.5:1 is the WCAG minimum for normal text; the label colour is measured against the grey
        // the button shows while the box is empty, and below against the green once text is in.
        assertTrue(ColorUtils.calculateContrast(send.getCurrentTextColor(), 0xffb5b5b5) >= 4.5);
        ((TextView) vod.findViewById(R.id.et_input_message)).setText("讲得很清楚");
        assertTrue(ColorUtils.calculateContrast(send.getCurrentTextColor(), 0xff44d4b4) >= 4.5);
        tap(send);
        RecyclerView comments = vod.findViewById(R.id.recycler_vod_comments);
        // The new comment appears as the list's only row once the send request is answered.
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("讲得很清楚", server.area(GroupApi.class).commentsOn("video", 801).get(0).getString("content"));
        tap(row(comments, 0).findViewById(R.id.layout_comment_prise));
        // After the like the first comment's count must read 1.
        waitUntil(() -> "1".equals(text(row(comments, 0).findViewById(R.id.tv_comment_prisenum))));

        // The follow state is read from the server first, so the test toggles whichever state the
        // author is in and checks both the label and the server.
        boolean followed = followed("10002");
        assertEquals(followText(followed), text(vod.findViewById(R.id.tv_vod_focus)));
        tap(vod.findViewById(R.id.tv_vod_focus));
        waitUntil(() -> followText(!followed).equals(text(vod.findViewById(R.id.tv_vod_focus))));
        assertEquals(!followed, followed("10002"));

        tap(vod.findViewById(R.id.btn_vod_share));
        Dialog share = ShadowDialog.getLatestDialog();
        int shown = toasts();
        tap(share.findViewById(R.id.img_share_wechat));
        // The share service answers that the app is missing, shown as a failure toast with a
        // leading space.
        assertEquals(" 分享失败", toastAfter(shown));
        // shareCount still reads 3, so a failed share adds nothing.
        assertEquals(3, server.area(ColumnApi.class).video(801).getIntValue("shareCount"));
    }

    @Test
    public void backFromFullScreenTheChatButtonShowsAgain() {
        LiveVodPlayActivity vod = open(LiveVodPlayActivity.class, new Intent().putExtra("id", 801));
        waitUntil(() -> "减脂课堂".equals(text(vod.findViewById(R.id.tv_col_vodplay_title))));
        View chat = vod.findViewById(R.id.img_vod_guwen);
        assertEquals(View.VISIBLE, chat.getVisibility());
        // Landscape first, then portrait: each tap on the screen button must request that
        // orientation.
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            tap(vod.findViewById(R.id.imgbtn_vod_screen));
            assertEquals(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.getRequestedOrientation());
            // A copy of the current configuration keeps every other field; only the orientation
            // changes before it is handed to the activity.
            Configuration turned = new Configuration(vod.getResources().getConfiguration());
            turned.orientation = orientation; // what the system reports once the screen has turned
            vod.onConfigurationChanged(turned);
        }
        // After full screen and back, the chat button must be visible again.
        assertEquals(View.VISIBLE, chat.getVisibility());
    }

    @Test
    public void replyAfterTappingAReplysBodyGoesToItsThread() {
        logIn();
        LiveVodPlayActivity vod = open(LiveVodPlayActivity.class, new Intent().putExtra("id", 801));
        waitUntil(() -> "减脂课堂".equals(text(vod.findViewById(R.id.tv_col_vodplay_title))));
        ((TextView) vod.findViewById(R.id.et_input_message)).setText("讲得很清楚");
        tap(vod.findViewById(R.id.confrim_btn));
        RecyclerView comments = vod.findViewById(R.id.recycler_vod_comments);
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        // Tapping reply on the comment row opens the reply box with its own input and send button.
        tap(row(comments, 0).findViewById(R.id.tv_comment_reply));
        ((TextView) vod.findViewById(R.id.edit_vod_dailog_comment)).setText("谢谢");
        tap(vod.findViewById(R.id.tv_vod_dialog_send));
        ExpandableListView thread = vod.findViewById(R.id.expandlistview_comments);
        waitUntil(() -> thread.getExpandableListAdapter().getChildrenCount(0) == 1);

        // the reply's row, as the list shows it under its comment, tapped on its body
        View replyRow = thread.getExpandableListAdapter().getChildView(0, 0, true, null, thread);
        // performItemClick takes a flat list position: getPackedPositionForChild(0, 0) packs group
        // 0, child 0, and getFlatListPosition turns that into the list row.
        thread.performItemClick(replyRow, thread.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ((TextView) vod.findViewById(R.id.edit_vod_dailog_comment)).setText("再补充一句");
        tap(vod.findViewById(R.id.tv_vod_dialog_send));
        // Three comments on the server: the first comment, the first reply and this one, in that
        // order.
        waitUntil(() -> server.area(GroupApi.class).commentsOn("video", 801).size() == 3);
        JSONObject reply = server.area(GroupApi.class).commentsOn("video", 801).get(2);
        assertEquals("再补充一句", reply.getString("content"));
        // A reply started from a reply's body goes to the top comment's thread: its parentId is
        // the first comment's id.
        assertEquals(server.area(GroupApi.class).commentsOn("video", 801).get(0).getIntValue("id"), reply.getIntValue("parentId"));
    }
}
