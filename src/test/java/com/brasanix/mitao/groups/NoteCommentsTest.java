/*
 * Robolectric tests that drive a note's detail screens against the test server and check both the
 * views and the server's stored comments. The first test walks one comment's whole life in order:
 * it posts on note 1001, then opens comment 3001's thread to like it and reply, then deletes the
 * user's own comment from the comment list. Each later step counts on the store totals left by the
 * step before. The second test opens the image variant of the note, shows the current picture full
 * screen, and checks that back closes it.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.GroupCommentDetailsActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.group.NoteDetailsActivity;
import com.brasanix.mitao.activity.group.SubmitCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Read a note and its comments; comment, reply in a thread, like a comment, delete one's own; see an image note's picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteCommentsTest extends GroupsTest {

    /**
     * Store totals move 2→3→4→3 through the test, so the steps cannot be reordered or run
     * separately without changing the expected numbers.
     */
    @Test
    public void commentReplyLikeAndDeleteOnANote() {
        logIn("13800000001", "peach123");
        // The note screen reads the note id as an int extra, while the comment list further down
        // takes string extras.
        NewNoteDetailsActivity note = open(NewNoteDetailsActivity.class, new Intent().putExtra("noteId", 1001));
        RecyclerView comments = (RecyclerView) note.findViewById(R.id.recycler_newnote_comment);
        // The seeded note shows a single comment row before anything is posted.
        waitUntil(() -> rows(comments) == 1);
        assertEquals("坚持早餐吃燕麦，体重掉了一公斤。", text(note, R.id.tv_newnote_content));

        type(note, R.id.edit_input_content, "我也要试试");
        tap(note, R.id.btn_send);
        waitUntil(() -> rows(comments) == 2);
        // The store holds one more comment on the note than the list shows as rows: 3 stored
        // against 2 rows after this post, which counts the comment just sent.
        assertEquals(3, groups().commentsOn("note", 1001).size());

        // A thread screen is opened by the comment's id; the "soft" extra is passed as the string
        // "false".
        GroupCommentDetailsActivity thread = open(GroupCommentDetailsActivity.class,
                new Intent().putExtra("id", 3001).putExtra("soft", "false"));
        // Waiting on the seeded comment's text ensures the thread has loaded before the like is
        // tapped.
        waitUntil(() -> text(thread, R.id.tv_groupcoment_content).equals("好厉害，向你学习！"));
        tap(thread, R.id.layout_comment_prise);
        // One tap on the like area shows the thread's like count as "2".
        waitUntil(() -> text(thread, R.id.tv_comment_prisenum).equals("2"));
        type(thread, R.id.edit_input_content, "谢谢鼓励");
        tap(thread, R.id.btn_send);
        // A reply inside the thread is stored against the note too, taking its total from 3 to 4.
        waitUntil(() -> groups().commentsOn("note", 1001).size() == 4);

        SubmitCommentActivity list = open(SubmitCommentActivity.class, "noteId", "1001", "authorId", "10002");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(rows) == 2);
        // Rows get their child views only after a layout pass, so getChildAt below would return
        // null without it.
        layOut(list);
        // Row order is not fixed, so the user's own comment is picked by its text; any other text
        // sends the long press to row 1.
        int mine = text(rows.getChildAt(0), R.id.tv_comment_content).equals("我也要试试") ? 0 : 1;
        rows.getChildAt(mine).performLongClick();
        // The long press opens a confirmation dialog, and its choosePhoto view is the button that
        // confirms the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.choosePhoto).performClick();
        // Deleting takes the store back from 4 to 3 and the list from 2 rows to 1.
        waitUntil(() -> groups().commentsOn("note", 1001).size() == 3);
        waitUntil(() -> rows(rows) == 1);
    }

    @Test
    public void tappingAPictureOfAnImageNoteShowsItFullScreenUntilBack() {
        logIn("13800000001", "peach123");
        NoteDetailsActivity note = open(NoteDetailsActivity.class, new Intent().putExtra("noteId", 1001));
        // The plain note screen shows the same text as the new note screen but in a different
        // view, which marks that the content has loaded.
        waitUntil(() -> "坚持早餐吃燕麦，体重掉了一公斤。".equals(text(note, R.id.tv_g_notedetails_content)));
        // The pager's pages get their left edges only after layout.
        layOut(note);
        ViewPager pager = (ViewPager) note.findViewById(R.id.viewpager_g_notedetails_img);
        // ViewPager lays its pages side by side, and the page whose left edge equals the pager's
        // scroll offset is the one on screen; only that page is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                tap(pager.getChildAt(i));
            }
        }
        assertEquals(View.VISIBLE, note.findViewById(R.id.img_notedetails_full).getVisibility());
        // Back is expected to close only the full-screen picture while the note stays open, so the
        // scroll view with the note becomes visible again.
        note.onBackPressed();
        // Lets queued main-thread work run before the visibility checks.
        idle();
        assertEquals(View.GONE, note.findViewById(R.id.img_notedetails_full).getVisibility());
        assertEquals(View.VISIBLE, note.findViewById(R.id.xscrollview).getVisibility());
    }

    /**
     * Reads the text of a TextView found under a given view, such as a recycler row. It throws if
     * the id is missing or the view is not a TextView.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
