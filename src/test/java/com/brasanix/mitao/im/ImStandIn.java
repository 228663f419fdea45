package com.brasanix.mitao.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in and an empty IM service for each test; the app's user signs in with the
 * password screen's own helper, and the other side of a chat is another device of the IM app.
 */
public abstract class ImStandIn extends AppTestSupport {

    /**
     * USER is the app user that logIn's seeded phone maps to; ADVISER is the id of the chat
     * partner.
     */
    static final String USER = "10001";
    static final String ADVISER = "9001";

    @Before
    @Override
    public void startStandIn() throws Exception {
        // The IM cloud is reset before the backend starts, so no session or message from an
        // earlier test can reach the app while it is starting.
        IMCloud.reset();
        super.startStandIn();
    }

    @After
    @Override
    public void stopStandIn() {
        super.stopStandIn();
        // Reset again after the backend stops, so IM state never outlives the test.
        IMCloud.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's user logged in, and signed in to IM the way the chat entries do it. */
    static void logInWithIm() {
        logIn("13800000001", "peach123");
        // The callback does nothing; the wait below is what proves the sign-in happened.
        CallbackRunner.getInstance().run(new TencentImManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginError(int code, String desc) {
            }
        });
        waitUntil(() -> USER.equals(TIMManager.getInstance().getLoginUser()));
    }

    static Intent waitForNext(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Unlike the peek in StandInTest, this pops the intent, so the next call waits for a newer
        // start and not the same one.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Another phone of the IM app, signed in as id with a UserSig from the app's server key. */
    static class OtherSide implements TIMMessageListener {

        /**
         * A separate device, so this side's session and listener are independent of the app's
         * TIMManager instance.
         */
        final TIMManager device = TIMManager.newDevice();
        final List<TIMMessage> received = new ArrayList<>();

        OtherSide(String id) {
            device.addMessageListener(this);
            // A one-element array gives the anonymous callback a mutable flag that waitUntil can
            // poll.
            final boolean[] done = new boolean[1];
            device.login(id, IMCloud.genUserSig(0, id, 3600), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // A failed login of the other side fails the test at once instead of leaving
                    // it waiting.
                    throw new AssertionError(desc);
                }

                @Override
                public void onSuccess() {
                    done[0] = true;
                }
            });
            waitUntil(() -> done[0]);
        }

        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // Kept in arrival order, so the last entry is the newest message.
            received.addAll(msgs);
            return false;
        }

        TIMElem lastElem() {
            waitUntil(() -> !received.isEmpty());
            // Waits for at least one message, then returns the first element of the newest one.
            return received.get(received.size() - 1).getElement(0);
        }

        void sendText(String to, String text) {
            TIMMessage message = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            message.addElement(elem);
            // No send callback is passed; idle below lets the delivery run.
            device.getConversation(TIMConversationType.C2C, to).sendMessage(message, null);
            idle();
        }
    }
}
