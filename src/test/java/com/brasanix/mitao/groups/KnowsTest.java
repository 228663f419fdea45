/*
 * Logs in, opens KnowsActivity, and follows a hot question into its page and on to the answer
 * form. It then checks the ask button on the same list screen. Each step either reads the intent
 * the previous tap started or opens an activity from it, so ids pass along unchanged.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.QuestionAnswerActivity;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mitao Knows: hot questions, a question's page, an answer; asking opens the question form. */
@RunWith(RobolectricTestRunner.class)
public class KnowsTest extends GroupsTest {

    @Test
    public void answerAHotQuestion() {
        logIn("13800000001", "peach123");
        KnowsActivity knows = open(KnowsActivity.class);
        RecyclerView hot = (RecyclerView) knows.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(hot) == 2);
        // Rows must be laid out before getChildAt(0) can be tapped. The first hot question is
        // 4001.
        layOut(knows);
        tap(hot.getChildAt(0).findViewById(R.id.layoutitem_groupreal));

        QuestionDetailsActivity question = next(knows, QuestionDetailsActivity.class);
        assertEquals(4001, question.getIntent().getIntExtra("themeId", 0));
        tap(question, R.id.tv_topicdetails_join);
        // The answer form is opened from the intent the question page started, so it receives
        // whatever extras that page put in it.
        QuestionAnswerActivity answer = open(QuestionAnswerActivity.class, started(question, QuestionAnswerActivity.class));
        type(answer, R.id.et_input_message, "可以吃半根");
        tap(answer, R.id.confrim_btn);
        // Sending finishes the form. The question then holds two stored answers, the new one
        // included.
        waitUntil(answer::isFinishing);
        assertEquals(2, groups().commentsOn("question", 4001).size());

        // Asking reuses ReleaseNoteActivity, which is told apart by its title extra.
        tap(knows, R.id.btn_g_knows);
        assertEquals("发布问题", started(knows, ReleaseNoteActivity.class).getStringExtra("title"));
    }
}
