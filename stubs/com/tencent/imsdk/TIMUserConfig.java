// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): per-user settings and
// listeners, kept as given and handed to TIMManager.setUserConfig.
package com.tencent.imsdk;

public class TIMUserConfig {

    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMGroupEventListener groupEventListener;
    private TIMRefreshListener refreshListener;

    public TIMUserConfig() {
    }

    /** Copies the listeners of another config (used by the config extensions). */
    protected TIMUserConfig(TIMUserConfig other) {
        if (other != null) {
            userStatusListener = other.userStatusListener;
            connectionListener = other.connectionListener;
            groupEventListener = other.groupEventListener;
            refreshListener = other.refreshListener;
        }
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        this.groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }
}
