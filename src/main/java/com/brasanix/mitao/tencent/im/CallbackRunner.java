/*
 * Queues IM-dependent callbacks in one shared instance. run and post check isLoggedIn first, and
 * when it is false they hand the work to await; login always does. await fails the work at once
 * when there is no app user. Otherwise it adds the work to the shared waiting list, registers this
 * runner as TencentImManager's callback and asks for a UserSig. When a login result arrives,
 * onLoginSuccess or onLoginError drains the whole list and passes that result to every queued
 * callback in order of arrival.
 */
package com.brasanix.mitao.tencent.im;

import android.os.Handler;
import android.os.Looper;

import com.brasanix.mitao.base.JGBaseApplication;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work that needs the IM login (a chat, the adviser of a product or video) until the app's
 * user is signed in to IM. When the IM session already belongs to the app's user the work runs at
 * once; otherwise it waits while TencentImManager fetches a UserSig for the user
 * (api/uc/auth/tls/sign.json) and logs in, then runs, or hears onLoginError if the login fails.
 * Without a signed-in app user the work hears onLoginError at once.
 */
public class CallbackRunner implements TencentImManager.LoginCallback {

    /** The SDK's "not logged in" code, given when there is no app user to sign in. */
    public static final int ERR_NO_USER = 6014;

    private static final CallbackRunner INSTANCE = new CallbackRunner();

    /**
     * Every read and write of this list happens inside synchronized (waiting).
     */
    private final List<TencentImManager.LoginCallback> waiting = new ArrayList<>();
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread called
     * post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CallbackRunner() {
    }

    public static CallbackRunner getInstance() {
        return INSTANCE;
    }

    /** Whether this device's IM session is the app user's. */
    public boolean isLoggedIn() {
        String userId = TencentImManager.getInstance().getUserId();
        // Both ids must agree. An empty app user id counts as not logged in even when the SDK
        // reports a login user, and an SDK session for a different user also counts as not logged
        // in.
        return !userId.isEmpty() && userId.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Runs the work now when signed in, else after the login. */
    public void run(TencentImManager.LoginCallback work) {
        if (isLoggedIn()) {
            // Runs on the caller's thread, before run returns.
            work.onLoginSuccess();
        } else {
            await(work);
        }
    }

    /** Like run, but never inside the caller: when signed in, the work is posted to the main thread. */
    public void post(final TencentImManager.LoginCallback work) {
        if (isLoggedIn()) {
            // Posted rather than called, so in this branch the work runs only after post has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    work.onLoginSuccess();
                }
            });
        } else {
            await(work);
        }
    }

    /** Logs in again with a fresh UserSig even when signed in, then runs the work. */
    public void login(TencentImManager.LoginCallback work) {
        // Skips the isLoggedIn check, so a new sign request starts even when the session already
        // matches.
        await(work);
    }

    private void await(TencentImManager.LoginCallback work) {
        String userId = TencentImManager.getInstance().getUserId();
        // With no app user this fails at once on the caller's thread, queues nothing and sends no
        // request.
        if (userId.isEmpty()) {
            work.onLoginError(ERR_NO_USER, "not logged in");
            return;
        }
        synchronized (waiting) {
            // Added before the request starts, so even a result that comes back quickly still
            // finds this work in the list.
            waiting.add(work);
        }
        TencentImManager.getInstance().setCallback(this);
        // Each call makes its own request, and all work waiting at that moment receives whichever
        // result arrives first.
        TencentImManager.getInstance().requestUserSign(JGBaseApplication.getInstance());
    }

    private List<TencentImManager.LoginCallback> takeWaiting() {
        synchronized (waiting) {
            // Copies and clears inside the lock, so the callbacks run outside it. Work queued by a
            // callback starts a new list instead of joining this drain.
            List<TencentImManager.LoginCallback> list = new ArrayList<>(waiting);
            waiting.clear();
            return list;
        }
    }

    @Override
    public void onLoginSuccess() {
        for (TencentImManager.LoginCallback work : takeWaiting()) {
            // Each waiter is told exactly once. The list is already cleared, so a later result
            // does not reach it again.
            work.onLoginSuccess();
        }
    }

    @Override
    public void onLoginError(int code, String desc) {
        for (TencentImManager.LoginCallback work : takeWaiting()) {
            work.onLoginError(code, desc);
        }
    }
}
