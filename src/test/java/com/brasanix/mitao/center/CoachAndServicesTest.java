/*
 * Covers the adviser screen, the services list, the invite screen and the text screen against the
 * server. The adviser tests type a WeChat id, then check both the toast and what the server stored
 * for ME. The services test clicks the first listed service and checks the URL it opens.
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.InvitedActivity;
import com.brasanix.mitao.activity.center.MyCoachActivity;
import com.brasanix.mitao.activity.center.MyServiceActivity;
import com.brasanix.mitao.activity.center.TextActivity;
import com.brasanix.mitao.activity.home.UrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 8: the adviser, the user's services, inviting friends, the test screen. */
@RunWith(RobolectricTestRunner.class)
public class CoachAndServicesTest extends CenterTest {

    @Test
    public void theAdviserIsSavedThenShownReadOnly() {
        MyCoachActivity coach = open(MyCoachActivity.class);
        // Typing waits until the save label is shown.
        waitUntil(() -> textShown(coach, "保存"));
        type(coach, R.id.jgTVtel, "peach_2020");
        int shown = toasts();
        tapText(coach, "保存");
        assertEquals("保存成功", toastAfter(shown));
        // After a save the read-only label shows the saved id and the edit field is gone.
        waitUntil(() -> coach.findViewById(R.id.jgTVtelshow).getVisibility() == View.VISIBLE);
        assertEquals("peach_2020", text(coach, R.id.jgTVtelshow));
        assertEquals(View.GONE, coach.findViewById(R.id.jgTVtel).getVisibility());
        assertEquals("peach_2020", me().coachOf(ME));
    }

    @Test
    public void aShortWeChatIdIsNotSaved() {
        MyCoachActivity coach = open(MyCoachActivity.class);
        waitUntil(() -> textShown(coach, "保存"));
        // The surrounding spaces are part of the input; the rejection toast shows and nothing is
        // stored, so coachOf stays null.
        type(coach, R.id.jgTVtel, " ab ");
        int shown = toasts();
        tapText(coach, "保存");
        assertEquals("请输入正确的微信号", toastAfter(shown));
        assertEquals(null, me().coachOf(ME));
    }

    @Test
    public void servicesOpenTheirPagesAndTheInviteSaysWhenSharingFails() {
        MyServiceActivity services = open(MyServiceActivity.class);
        ListView list = services.findViewById(R.id.jgJGLVlist);
        // The adapter count includes footer views, so footers are subtracted before expecting two
        // services.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // Lays the list out so its rows exist for getChildAt and the text search.
        layOut(services);
        assertTrue(textShown(services, "21天私人减脂计划"));
        // Clicks the row at position 0; the page it opens must carry the service id SP1001
        // followed by a token parameter in its url.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = started(services, UrlActivity.class);
        assertTrue(page.getStringExtra("url").contains("id=SP1001&token="));

        InvitedActivity invite = open(InvitedActivity.class);
        int shown = toasts();
        tap(invite, R.id.img_invited_wechat);
        // The WeChat tap is expected to end in the failure toast, leading space included.
        assertEquals(" 分享失败", toastAfter(shown));

        TextActivity text = open(TextActivity.class);
        assertTrue(textShown(text, "009900"));
    }

    private static boolean textShown(android.app.Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }
}
