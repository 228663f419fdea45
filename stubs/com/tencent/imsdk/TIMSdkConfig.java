// Stand-in for the old Tencent IM SDK (TIM API; imsdk 5.1.62 lacks enableCrashReport): the SDK's
// start-up settings, kept as given.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    private TIMLogLevel logLevel = TIMLogLevel.WARN;
    private TIMLogListener logListener;
    private boolean logPrint = true;
    private String logPath;
    private boolean crashReport = true;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener listener) {
        this.logListener = listener;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enabled) {
        this.logPrint = enabled;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        this.logPath = path;
        return this;
    }

    public TIMSdkConfig enableCrashReport(boolean enabled) {
        this.crashReport = enabled;
        return this;
    }
}
