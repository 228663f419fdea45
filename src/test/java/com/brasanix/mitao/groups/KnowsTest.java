/*
 * Drives the Knows screen for a logged-in user: opening a hot question, answering it, the ask
 * button, and paging through hot questions after following one. Rows are tapped through their
 * views, so the screen is laid out first for the RecyclerView to create child views. The paging
 * test replaces the question search route with one whose ids encode the page number, so a repeated
 * page shows up as duplicate ids.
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
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.fragment.group.KnowsHotFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Mitao Knows: hot questions, a question's page, an answer; asking opens the question form. */
@RunWith(RobolectricTestRunner.class)
public class KnowsTest extends GroupsTest {

    @Test
    public void answerAHotQuestion() {
        logIn("13800000001", "peach123");
        KnowsActivity knows = open(KnowsActivity.class);
        RecyclerView hot = (RecyclerView) knows.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(hot) == 2);
        // Without a layout pass the RecyclerView has no child views and getChildAt(0) would be
        // null.
        layOut(knows);
        tap(hot.getChildAt(0).findViewById(R.id.layoutitem_groupreal));

        QuestionDetailsActivity question = next(knows, QuestionDetailsActivity.class);
        assertEquals(4001, question.getIntent().getIntExtra("themeId", 0));
        tap(question, R.id.tv_topicdetails_join);
        // The answer screen is opened from the intent the join tap started.
        QuestionAnswerActivity answer = open(QuestionAnswerActivity.class, started(question, QuestionAnswerActivity.class));
        type(answer, R.id.et_input_message, "可以吃半根");
        tap(answer, R.id.confrim_btn);
        waitUntil(answer::isFinishing);
        // Once the answer screen has finished, the server holds two comments on question 4001.
        assertEquals(2, groups().commentsOn("question", 4001).size());

        tap(knows, R.id.btn_g_knows);
        assertEquals("发布问题", started(knows, ReleaseNoteActivity.class).getStringExtra("title"));
    }

    @Test
    public void loadingMoreAfterAFollowAsksForTheNextPage() {
        logIn("13800000001", "peach123");
        server.routes().on("api.shop.example", "api/sys/common/group/meetao_question-search-action", call -> {
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                Map<String, Object> row = new HashMap<>();
                // Id is page * 100 + i: page 1 gives 100 to 119, page 2 gives 200 to 219 and page
                // 3 gives 300 to 319, so ids never repeat across three pages.
                row.put("id", call.intParam("page", 1) * 100 + i);
                row.put("userId", "10002");
                for (String field : new String[]{"title", "content", "nickName", "headImageUrl", "createTime", "media", "mediaType", "city", "position", "comment"}) {
                    row.put(field, "");
                }
                rows.add(row);
            }
            return Collections.singletonMap("result", rows);
        });
        KnowsActivity knows = open(KnowsActivity.class);
        RecyclerView hot = (RecyclerView) knows.findViewById(R.id.base_recycler);
        KnowsHotFragment fragment = (KnowsHotFragment) knows.getSupportFragmentManager().getFragments().get(0);
        RefreshLayout refresh = (RefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh);
        // opening loads page 1 and the pull-down refresh it starts asks for it again: both answers land first
        waitUntil(() -> rows(hot) == 20);
        awaitRequests();
        idle();
        // The second page is appended, giving 40 rows.
        fragment.onLoadMore(refresh);
        waitUntil(() -> rows(hot) == 40);
        layOut(knows);
        tap(hot.getChildAt(0).findViewById(R.id.tvitem_groupreal_care));
        // Waits until the first item's focus flag is 1 in the fragment's own data.
        waitUntil(() -> fragment.items.get(0).getFocus() == 1);

        // The follow must not reset paging: this load has to fetch page 3, not page 2 again.
        fragment.onLoadMore(refresh);
        waitUntil(() -> rows(hot) == 60);
        Set<Integer> shown = new HashSet<>();
        for (RealInfo.result item : fragment.items) {
            shown.add(item.getId());
        }
        // 60 distinct ids show three different pages were appended; a repeated page would leave
        // only 40.
        assertEquals(60, shown.size());
    }
}
