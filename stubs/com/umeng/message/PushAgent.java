// Stand-in for Umeng Push's PushAgent (the served 6.0.1 lacks setDebugMode): the push service is
// an outside service not rebuilt here, so register() always answers onFailure, asynchronously on
// the main thread. No device token is ever made up.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.utils.ContextUtil;

public class PushAgent {

    private static PushAgent instance;

    private boolean debugMode;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        // The flag is only stored and never read here, while the real agent turns on verbose SDK
        // logging with it.
        this.debugMode = debugMode;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("push service not available here",
                        "no push service is reachable from this build");
            }
        });
    }
}
