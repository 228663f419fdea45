/*
 * Robolectric tests for a real case plan screen, run against the test server. The first test opens
 * plan 1 with no login, checks its story and weight figures, likes it, and posts a comment that
 * both the list and the server's "case" comments record. The second test logs in as another user
 * and uses tapRow to open entries from that user's page by relationType, first a health report and
 * then a real case. It reuses ReportTest.row to read the report's weight row.
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.HealthReportActivity;
import com.brasanix.mitao.activity.center.MyCaseListActivity;
import com.brasanix.mitao.activity.home.UserAnliPlanNewActivity;
import com.brasanix.mitao.server.GroupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A real case plan: its story and figures, a like, a comment; reached from a user's page. */
@RunWith(RobolectricTestRunner.class)
public class RealCasePlanTest extends HealthTest {

    @Test
    public void showsACaseThenLikesAndCommentsOnIt() {
        // The plan id travels as an int extra, and this test does not log in.
        UserAnliPlanNewActivity plan = open(UserAnliPlanNewActivity.class, new Intent(app(), UserAnliPlanNewActivity.class).putExtra("planId", 1));
        // The root layout becomes visible once the plan has loaded, so every text check below
        // waits on it.
        waitUntil(() -> plan.findViewById(R.id.layout_newnote_root).getVisibility() == View.VISIBLE);
        assertEquals("每天早上上秤，晚饭七分饱，每周跑步三次。", text(plan, R.id.tv_newnote_content));
        assertEquals("阿杏", text(plan, R.id.tv_usernick));
        // The three weight figures are shown with one decimal and a "kg" suffix.
        assertEquals("70.0kg", text(plan, R.id.targetWeight));
        assertEquals("0.2kg", text(plan, R.id.yijianWeight));
        assertEquals("7.8kg", text(plan, R.id.jgTVtweight));
        // The like count starts at "0", and one tap makes it "1".
        assertEquals("0", text(plan, R.id.tv_newnote_prise));

        tap(plan, R.id.tv_newnote_prise);
        waitUntil(() -> text(plan, R.id.tv_newnote_prise).equals("1"));

        RecyclerView comments = (RecyclerView) plan.findViewById(R.id.recycler_newnote_comment);
        ((EditText) plan.findViewById(R.id.edit_input_content)).setText("我也想三个月瘦下来");
        tap(plan, R.id.btn_send);
        // The new comment is the plan's first, so the list grows from 0 to 1.
        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        // The server stores it as a comment on case 1.
        assertEquals(1, server.area(GroupApi.class).commentsOn("case", 1).size());
        // The list has not been laid out here, so it is measured and laid out by hand at 1080×1920
        // before getChildAt(0) can return the row.
        comments.measure(0, 0);
        comments.layout(0, 0, 1080, 1920);
        assertEquals("我也想三个月瘦下来",
                ((TextView) comments.getChildAt(0).findViewById(R.id.tv_groupcoment_content)).getText().toString());
        // The comment counter on the plan shows "1" after the post.
        assertEquals("1", text(plan, R.id.tv_newnote_comment));
    }

    @Test
    public void aUsersPageOpensTheirReportAndRealCase() {
        logIn("13800000003", "plum4567");
        MyCaseListActivity page = open(MyCaseListActivity.class, "uid", USER);
        ListView rows = (ListView) page.findViewById(R.id.jgJGLVlist);
        // The page's rows are searched only once the list has an adapter.
        waitUntil(() -> rows.getAdapter() != null);

        tapRow(rows, 1);
        HealthReportActivity report = next(page, HealthReportActivity.class);
        // Opening relationType 1 gives this user's report, whose weight row shows 57.9kg.
        waitUntil(() -> ReportTest.row(report, R.id.layout_hr_tz, R.id.tv_health_result).equals("57.9kg"));

        tapRow(rows, 3);
        UserAnliPlanNewActivity plan = next(page, UserAnliPlanNewActivity.class);
        waitUntil(() -> plan.findViewById(R.id.layout_newnote_root).getVisibility() == View.VISIBLE);
        assertEquals("控制碳水，多吃蔬菜，坚持记录体脂。", text(plan, R.id.tv_newnote_content));
    }

    /** Taps the first row of the user's page of this relationType (1 report, 2 note, 3 real case). */
    private static void tapRow(ListView rows, int relationType) {
        for (int i = 0; i < rows.getCount(); i++) {
            // The search ends at getCount, which includes the footer, so a non-Map item is skipped
            // by the instanceof check.
            Object row = rows.getItemAtPosition(i); // the list's footer has none
            // Both sides are compared as strings, so relationType matches whether the row stores
            // it as a number or as text: 1 and "1" both equal "1".
            if (row instanceof Map && String.valueOf(relationType).equals(String.valueOf(((Map<?, ?>) row).get("relationType")))) {
                // The position is passed as both position and id, with no row view, which is
                // enough for the list's item-click listener.
                rows.performItemClick(null, i, i);
                // Lets the start of the next screen settle before the caller reads it.
                idle();
                return;
            }
        }
        // Fails the test when the page has no row of that type.
        throw new AssertionError("no row of relationType " + relationType);
    }
}
