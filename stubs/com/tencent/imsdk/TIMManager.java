// Stand-in for the old Tencent IM SDK's TIMManager (TIM API, not served in this form): the SDK
// entry point of one device. getInstance() is this app's; newDevice() gives another device of the
// same IM app (the other side of a chat: an adviser, or the same user signing in elsewhere). The
// IM service they all talk to is IMCloud, in this process.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private volatile String loginUser = "";
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** Another device running the same IM app (same SDK settings as this app's), not signed in. */
    public static TIMManager newDevice() {
        TIMManager device = new TIMManager();
        device.context = instance.context;
        device.sdkConfig = instance.sdkConfig;
        return device;
    }

    public synchronized boolean init(Context context, TIMSdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkConfig = config;
        return true;
    }

    public synchronized TIMManager setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
        return this;
    }

    /**
     * Signs in with a UserSig made by the app's server for this identifier. A device already
     * signed in as this identifier is pushed off (its user status listener hears onForceOffline).
     * Errors: 6013 (init not called), 70001 (sig expired), 70003 (sig not valid for this app and
     * identifier).
     */
    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        final int code = sdkConfig == null ? IMCloud.ERR_NOT_INITIALIZED
                : IMCloud.checkUserSig(sdkConfig.getSdkAppId(), identifier, userSig);
        if (code == 0) {
            IMCloud.online(this, identifier);
        }
        IMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, IMCloud.describe(code));
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        IMCloud.offline(this);
        IMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The identifier this device is signed in as; "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The conversation of the signed-in user with peer (read and sent through the IM service). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, loginUser, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * The settings are dropped in this stub; the SDK sends them to the IM service for the
     * signed-in account.
     */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    void signedIn(String identifier) {
        loginUser = identifier;
    }

    void signedOut() {
        loginUser = "";
    }

    /** Pushed off by a sign-in elsewhere: the user status listener is told on the main thread. */
    void pushedOff() {
        loginUser = "";
        final TIMUserStatusListener listener = userConfig == null ? null : userConfig.getUserStatusListener();
        if (listener != null) {
            IMCloud.post(new Runnable() {
                @Override
                public void run() {
                    listener.onForceOffline();
                }
            });
        }
    }

    /** New messages for the signed-in user, to the listeners in order until one returns true. */
    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(new ArrayList<>(msgs))) {
                break;
            }
        }
    }

    /** A fresh process: no one signed in, no listeners (IMCloud.reset). */
    void clear() {
        loginUser = "";
        messageListeners.clear();
    }
}
