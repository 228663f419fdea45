/*
 * Checks how the app's own login drives the IM sign-in kept by CallbackRunner. Logging in to the
 * app alone leaves IM signed out, and opening a chat signs the user in. Work handed to
 * CallbackRunner before sign-in completes is held until then and runs exactly once. Once signed
 * in, new work runs at once, and with no app user it fails straight away.
 */
package com.brasanix.mitao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.im.activity.IMChatActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's user is signed in to IM once logged in to the app, and signed out with it. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest extends ImStandIn {

    /** Counts what CallbackRunner runs for it. */
    static class Work implements TencentImManager.LoginCallback {
        /**
         * How often onLoginSuccess ran; the tests expect exactly 1 once the sign-in has finished.
         */
        int done;
        int failed;
        /**
         * The code from the last onLoginError, compared with CallbackRunner.ERR_NO_USER.
         */
        int code;

        @Override
        public void onLoginSuccess() {
            done++;
        }

        @Override
        public void onLoginError(int code, String desc) {
            failed++;
            this.code = code;
        }
    }

    @Test
    public void chatScreenSignsTheUserInToImAndLogoutSignsOut() {
        logIn("13800000001", "peach123");
        // An app login on its own must not sign in to IM; the login user stays empty until a chat
        // screen asks for it.
        assertEquals("", TIMManager.getInstance().getLoginUser());

        Intent intent = new Intent(app(), IMChatActivity.class).putExtra("id", ADVISER).putExtra("name", "小美顾问");
        Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        // The sign-in is asynchronous, so the test polls until the IM login user becomes the app's
        // user id.
        waitUntil(() -> USER.equals(TIMManager.getInstance().getLoginUser()));
        assertTrue(CallbackRunner.getInstance().isLoggedIn());
        // A UserSig is stored under "sign" as part of the sign-in.
        assertFalse(SharedPrefs.getString(app(), "sign").isEmpty());

        // What SettingActivity's logout does for IM.
        TencentImManager.getInstance().logoutQuietly();
        // Lets the queued logout callbacks run before the signed-out state is checked.
        idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(CallbackRunner.getInstance().isLoggedIn());
    }

    @Test
    public void workWaitsForTheLoginThenRunsOnce() {
        logIn("13800000001", "peach123");
        Work first = new Work();
        Work second = new Work();
        CallbackRunner.getInstance().run(first);
        // run and post are both tried; before sign-in neither calls back synchronously, so the sum
        // stays 0.
        CallbackRunner.getInstance().post(second);
        assertEquals(0, first.done + second.done);

        waitUntil(() -> first.done == 1 && second.done == 1);
        Work later = new Work();
        // With the session already up, run calls back synchronously: later.done is 1 without any
        // waiting.
        CallbackRunner.getInstance().run(later);
        assertEquals(1, later.done);
        // Draining the queue proves the two earlier items were not run a second time.
        idle();
        assertEquals(1, first.done);
        assertEquals(1, second.done);
    }

    @Test
    public void workWithoutAnAppUserHearsNotLoggedIn() {
        Work work = new Work();
        // No logIn here, so run must fail synchronously: failed becomes 1 with ERR_NO_USER, and
        // done stays 0.
        CallbackRunner.getInstance().run(work);
        assertEquals(1, work.failed);
        assertEquals(CallbackRunner.ERR_NO_USER, work.code);
        assertEquals(0, work.done);
    }
}
