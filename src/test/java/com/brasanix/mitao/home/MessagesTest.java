/*
 * Drives the message centre end to end, checking each step against the server as well as the
 * screen. A user with unread items follows the main screen's unread mark into the messages page.
 * The test checks that the list there matches the server's own first page of messages and that
 * each category badge shows its count. Opening a category must lower the server-side unread total.
 * The second test has another account comment on a note, and the first user's comment badge and
 * list must each grow by one. The assertions expect this user to start with two unread comments,
 * two unread praises and one unread mitao notice.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.center.CommentsReceivedActivity;
import com.brasanix.mitao.activity.center.MitaoReceivedActivity;
import com.brasanix.mitao.activity.center.MyMessageActivity;
import com.brasanix.mitao.activity.center.PraiseReceivedActivity;
import com.brasanix.mitao.activity.center.SystemMsgActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.fragment.center.MyMessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** The home page marks unread messages; the messages page lists mine and counts the unread ones; reading the comments clears their mark. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends HomeTest {

    @Test
    public void unreadCountsAndReadingClearsThem() {
        // The total is read before any screen opens so later checks can be relative: with 5
        // unread, reading the two comments must leave 3.
        String user = loginPeach();
        int unread = home().unreadCount(user);
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.main_unread_mark).getVisibility() == View.VISIBLE);
        tap(main, R.id.jgTVcancel);
        // The started intent is only peeked here so the wait does not consume it; the next line
        // takes it, so MyMessageActivity is built with exactly the extras the main screen sent.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // Building the page through a controller keeps a handle on its lifecycle, which the pause
        // and resume further down need.
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        MyMessageActivity messages = controller.get();
        // The expected row count is the first page of at most 10 undeleted messages, so the list
        // is never expected to hold more than 10 rows.
        int count = ok("api/sys/common/myMsgList.json", ReturnLIstData.class, "isDel", 0, "page", 1, "limit", 10).getResult().size();
        layOut(messages);
        Fragment mine = null;
        // If several MyMessageFragment instances are attached the last one wins; if none is, mine
        // stays null and the findViewById below throws.
        for (Fragment page : messages.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyMessageFragment) {
                mine = page;
            }
        }
        ListView myList = mine.getView().findViewById(R.id.jgJGLVlist);
        // The adapter's count includes footer rows, such as a load-more footer, so they are
        // subtracted before comparing with the server's message count.
        waitUntil(() -> myList.getAdapter() != null && myList.getAdapter().getCount() - myList.getFooterViewsCount() == count);
        TextView comments = messages.findViewById(R.id.tv_message_comment_unread);
        waitUntil(() -> "2".equals(comments.getText().toString()));
        waitUntil(() -> "2".equals(((TextView) messages.findViewById(R.id.tv_message_praise_unread)).getText().toString()));
        waitUntil(() -> "1".equals(((TextView) messages.findViewById(R.id.tv_message_mitao_unread)).getText().toString()));

        tap(messages, R.id.layout_message_comment);
        CommentsReceivedActivity received = next(messages, CommentsReceivedActivity.class);
        RecyclerView list = received.findViewById(R.id.base_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Only opening the comments list, with no tap on any row, must already mark both comments
        // read on the server.
        waitUntil(() -> home().unreadCount(user) == unread - 2);

        // Pausing and resuming makes the page query its badges again; the comment badge must
        // disappear while the praise badge stays, since praises have not been opened yet.
        controller.pause().resume();
        waitUntil(() -> comments.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_message_praise_unread).getVisibility());

        // Praise, mitao and system messages are opened in turn; the total must reach zero only
        // after all three, so each of them holds part of the unread count.
        tap(messages, R.id.layout_message_praise);
        next(messages, PraiseReceivedActivity.class);
        tap(messages, R.id.layout_message_mitao);
        next(messages, MitaoReceivedActivity.class);
        tap(messages, R.id.layout_message_system);
        next(messages, SystemMsgActivity.class);
        waitUntil(() -> home().unreadCount(user) == 0);
    }

    @Test
    public void aCommentReachesTheNotesAuthor() {
        // A second account comments on note 1003; the later checks expect the first user to be
        // that note's author.
        login("13800000003", "plum4567");
        NewNoteDetailsActivity note = open(NewNoteDetailsActivity.class, new Intent().putExtra("noteId", 1003));
        waitUntil(() -> !text(note, R.id.tv_newnote_content).isEmpty());
        type(note, R.id.edit_input_content, "跳绳我也在练");
        tap(note, R.id.btn_send);
        // Waiting for the one comment row proves the comment was posted before the session
        // switches to the other user.
        waitUntil(() -> rows(note.findViewById(R.id.recycler_newnote_comment)) == 1);

        loginPeach();
        MyMessageActivity messages = open(MyMessageActivity.class);
        // The comment badge goes from the two seeded comments to 3.
        waitUntil(() -> "3".equals(text(messages, R.id.tv_message_comment_unread)));
        tap(messages, R.id.layout_message_comment);
        RecyclerView list = next(messages, CommentsReceivedActivity.class).findViewById(R.id.base_recycler);
        waitUntil(() -> rows(list) == 3);
        // A RecyclerView has child views only after layout; the newest comment is expected as the
        // first child.
        layOut((android.app.Activity) list.getContext());
        assertEquals("跳绳我也在练", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
    }
}
