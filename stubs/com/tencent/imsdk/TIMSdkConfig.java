// Stand-in for the old Tencent IM SDK (TIM API; imsdk 5.1.62 lacks enableCrashReport): the SDK's
// start-up settings; only the app id is read back.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /**
     * This setting and the ones below are dropped in this stub; the SDK keeps and applies them.
     */
    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener listener) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enabled) {
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        return this;
    }

    public TIMSdkConfig enableCrashReport(boolean enabled) {
        return this;
    }
}
