/*
 * Draws a weight-loss plan on DrawWeightPlainActivity, checks the plan screen built from it, then
 * draws a second plan so that the first can be found in WeightHositryActivity; a separate test
 * checks the no-plan case. drawPlan is used for both draws, and each draw finishes its screen with
 * result code 100. The plan screen is opened with id "0" for the current plan, while the older
 * plan is opened from history with id "1".
 */
package com.brasanix.mitao.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.DrawWeightPlainActivity;
import com.brasanix.mitao.activity.home.WeightHomeActivity;
import com.brasanix.mitao.activity.home.WeightHositryActivity;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A weight-loss plan is drawn from the latest weight (target: the standard weight of a
 * woman of 163 cm), shown, replaced by a new one, and the first one is found in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightPlanTest extends HealthTest {

    @Test
    public void drawAPlanSeeItThenFindTheOldOneInHistory() {
        drawPlan();
        assertTrue(PrefsHelper.getBoolean(app(), "user_plane"));

        WeightHomeActivity plan = open(WeightHomeActivity.class, new Intent(app(), WeightHomeActivity.class).putExtra("id", "0"));
        // days fills in once the plan has loaded, so waiting for 7 keeps the other fields from
        // being read before they arrive.
        waitUntil(() -> text(plan, R.id.days).equals("7"));
        assertEquals("57.9kg", text(plan, R.id.originalWeight));
        assertEquals("54.0kg", text(plan, R.id.targetWeight));
        // 3.9kg is 57.9 − 54.0, the weight still to lose, and since nothing has been lost yet
        // yijianWeight reads 0.0kg.
        assertEquals("3.9kg", text(plan, R.id.jgTVtweight));
        assertEquals("0.0kg", text(plan, R.id.yijianWeight));

        drawPlan();
        WeightHositryActivity history = open(WeightHositryActivity.class);
        ListView rows = (ListView) history.findViewById(R.id.jgJGLVlist);
        // The adapter count includes footer views, so the one plan row is matched as 1 plus the
        // footers.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + rows.getFooterViewsCount());
        assertEquals("54.0kg", ((TextView) rows.getAdapter().getView(0, null, rows).findViewWithTag("goalWeight")).getText().toString());
        // performItemClick with a null view at position 0 fires the list's item listener as a tap
        // on the first row.
        rows.performItemClick(null, 0, 0);
        Intent old = started(history, WeightHomeActivity.class);
        assertEquals("1", old.getStringExtra("id"));
    }

    @Test
    public void withoutAPlanThePlanScreenSaysSo() {
        int shown = ShadowToast.shownToastCount();
        WeightHomeActivity plan = open(WeightHomeActivity.class, new Intent(app(), WeightHomeActivity.class).putExtra("id", "0"));
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("还没有减脂计划", ShadowToast.getTextOfLatestToast());
        // With no plan, the toast appears and days keeps its placeholder.
        assertEquals("--", text(plan, R.id.days));
    }

    private void drawPlan() {
        DrawWeightPlainActivity draw = open(DrawWeightPlainActivity.class);
        // The current weight arrives asynchronously; the target shows here as 54kg with no
        // decimal, unlike the 54.0kg on the plan screen.
        waitUntil(() -> text(draw, R.id.jgTVtizhong).equals("57.9"));
        assertEquals("54kg", text(draw, R.id.jgTVweight));
        tap(draw, R.id.jgTVsub);
        waitUntil(draw::isFinishing);
        // Result code 100 is what the drawing screen sets when a submit succeeds.
        assertEquals(100, shadowOf(draw).getResultCode());
    }
}
