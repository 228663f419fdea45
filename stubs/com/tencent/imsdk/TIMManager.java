// Stand-in for the old Tencent IM SDK's TIMManager (TIM API, not served in this form): the SDK
// entry point. So far it only keeps the context and the SDK and user configs it is given; no
// messaging is done.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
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
}
