/*
 * Robolectric tests for group topics against the test server. The first test follows the list →
 * details → join screens in order: it checks that the first row carries topic 2001, reads the
 * question title passed on to the reply screen, and sends a reply that the server then stores. The
 * second test makes the reply endpoint fail and checks that the typed text survives.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.activity.group.TopicJoinActivity;
import com.brasanix.mitao.server.MitaoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topic list, a topic's page, and joining it with a reply. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends GroupsTest {

    @Test
    public void joinATopicFromTheList() {
        logIn("13800000001", "peach123");
        TopicActivity topics = open(TopicActivity.class);
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.base_recycler);
        // Two topics are seeded, so the list settles at two rows.
        waitUntil(() -> rows(list) == 2);
        // The row views exist only after layout, and the tap below needs one.
        layOut(topics);
        tap(list.getChildAt(0).findViewById(R.id.layoutitem_grouptopic_content));

        TopicDetailsActivity details = next(topics, TopicDetailsActivity.class);
        // The first row is expected to be topic 2001, whose id the details screen receives as an
        // int "themeId".
        assertEquals(2001, details.getIntent().getIntExtra("themeId", 0));
        tap(details, R.id.tv_topicdetails_join);
        // The join intent is only captured here, not launched, so the test opens the reply screen
        // with it itself.
        Intent join = started(details, TopicJoinActivity.class);
        TopicJoinActivity reply = open(TopicJoinActivity.class, join);
        assertEquals("你是怎么坚持运动的？", text(reply, R.id.tv_g_answerquestion_title));

        type(reply, R.id.et_input_message, "每天跳绳十分钟");
        tap(reply, R.id.confrim_btn);
        // The reply screen finishing is the sign that the send succeeded.
        waitUntil(reply::isFinishing);
        // The topic ends with 2 stored comments: one already there plus the reply just sent.
        assertEquals(2, groups().commentsOn("topic", 2001).size());
    }

    @Test
    public void aReplyThatFailedToSendStaysInTheInput() {
        logIn("13800000001", "peach123");
        // Replaces the comment-insert route with a 502 HTML answer with an empty body, so the send
        // fails at the HTTP level.
        server.routes().on("api.shop.example", "api/comment/commentInsert", call -> new MitaoServer.Raw(502, "text/html", new byte[0]));
        TopicJoinActivity reply = open(TopicJoinActivity.class, new Intent().putExtra("themeId", 2001).putExtra("title", "你是怎么坚持运动的？"));
        type(reply, R.id.et_input_message, "每天跳绳十分钟");
        // Counts the toasts shown so far, so toastAfter can wait for one that appears after the
        // tap.
        int shown = toasts();
        tap(reply, R.id.confrim_btn);
        toastAfter(shown);
        // After the failure the input still holds the reply, so the user can send it again.
        assertEquals("每天跳绳十分钟", text(reply, R.id.et_input_message));
    }
}
