/*
 * Checks the IM conversation list and the IM login screen. OtherSide instances send to USER, and
 * IMMainActivity must keep one row per peer, newest conversation first, each with its last message
 * and an unread badge. A message arriving while the list is open moves its row to the top, and
 * opening a row starts IMChatActivity for that peer and clears its badge. A second device logging
 * in as the same user must end the local session: a notice toast, an empty login user, a cleared
 * stored sig and the IM login screen. The demo login accepts only accounts that have a configured
 * sig.
 */
package com.brasanix.mitao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ImPrefs;
import com.im.activity.IMChatActivity;
import com.im.activity.IMLoginActivity;
import com.im.activity.IMMainActivity;
import com.im.config.ImConfig;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The conversation list with unread counts, and the notice when signed in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends ImStandIn {

    /**
     * The "id" extra names the user whose conversations are listed; idle runs the loading that
     * setup posted.
     */
    private static IMMainActivity openList(String id) {
        Intent intent = new Intent(app(), IMMainActivity.class).putExtra("id", id);
        IMMainActivity list = Robolectric.buildActivity(IMMainActivity.class, intent).setup().get();
        idle();
        return list;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so each check reads current data
     * without waiting for layout.
     */
    private static View row(IMMainActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lv);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachPeerWithItsLastMessageAndUnreadCount() {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        OtherSide coach = new OtherSide("9002");
        adviser.sendText(USER, "您好，我是小美");
        adviser.sendText(USER, "今天的饮食记录发我看看");
        coach.sendText(USER, "明早七点训练");
        IMMainActivity screen = openList(USER);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Three messages from two peers make two rows.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        View latest = row(screen, 0);
        // The coach wrote last, so that conversation sorts first even though the adviser wrote
        // more.
        assertEquals("9002", text(latest, R.id.tv_name));
        assertEquals("1", text(latest, R.id.tv_count));
        View first = row(screen, 1);
        assertEquals(ADVISER, text(first, R.id.tv_name));
        assertEquals("今天的饮食记录发我看看", text(first, R.id.tv_msg));
        assertEquals("2", text(first, R.id.tv_count));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_count).getVisibility());

        // A new message while the list is open moves its conversation up.
        adviser.sendText(USER, "在吗");
        waitUntil(() -> ADVISER.equals(text(row(screen, 0), R.id.tv_name)));
        assertEquals("3", text(row(screen, 0), R.id.tv_count));

        // Opening it reads it.
        list.performItemClick(row(screen, 0), 0, 0);
        // The click on the first row, now the adviser's, must start the adviser's chat.
        Intent chat = waitForNext(screen);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ADVISER, chat.getStringExtra("id"));
        // The row is rebuilt on each poll, so the badge turns GONE once the conversation counts as
        // read.
        waitUntil(() -> row(screen, 0).findViewById(R.id.tv_count).getVisibility() == View.GONE);
    }

    @Test
    public void signingInElsewhereShowsTheNoticeAndTheImLogin() {
        logInWithIm();
        // A stored sig is planted so the test can see the kick-out clear it.
        ImPrefs.put(app(), "sign", "old");
        IMMainActivity screen = openList(USER);

        TIMManager otherPhone = TIMManager.newDevice();
        // The second device logs in as the same user with a freshly generated sig valid for 3600
        // seconds.
        otherPhone.login(USER, IMCloud.genUserSig(0, USER, 3600), null);
        waitUntil(() -> "已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));

        // An empty login user means the local session was ended, not only that a toast was shown.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertEquals("", ImPrefs.get(app(), "sign", ""));
        List<String> started = new ArrayList<>();
        Intent next;
        // Every started intent is drained because other screens may start before the login screen;
        // an intent without a component is recorded as an empty name.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            started.add(next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(IMLoginActivity.class.getName()));
    }

    @Test
    public void demoAccountsSignInWithTheirIssuedSigsOnly() {
        IMLoginActivity login = Robolectric.buildActivity(IMLoginActivity.class).setup().get();
        // The first demo button logs in with the configured uid and sig, and the sig is then
        // stored in prefs.
        login.findViewById(R.id.login1).performClick();
        Intent main = waitForNext(login);
        assertEquals(IMMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ImConfig.USER_1_UID, TIMManager.getInstance().getLoginUser());
        assertEquals(ImConfig.USER_1_SIGN, ImPrefs.get(app(), "sign", ""));

        // The login field's account has no issued sig: refused, nothing opens.
        ((TextView) login.findViewById(R.id.et_uid)).setText("demo_user2");
        login.findViewById(R.id.bt_login).performClick();
        idle();
        // Nothing opens and the earlier session stays logged in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(ImConfig.USER_1_UID, TIMManager.getInstance().getLoginUser());
    }
}
