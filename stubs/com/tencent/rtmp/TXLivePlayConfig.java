// Stand-in for Tencent LiteAV (LiteAVSDK_Player 3.x/4.x is not served): player buffering settings,
// kept as given (no stream is buffered here).
package com.tencent.rtmp;

public class TXLivePlayConfig {

    private boolean autoAdjustCacheTime = true;
    private float maxAutoAdjustCacheTime = 5f;
    private float minAutoAdjustCacheTime = 1f;

    public void setAutoAdjustCacheTime(boolean enabled) {
        this.autoAdjustCacheTime = enabled;
    }

    /** In seconds. */
    public void setMaxAutoAdjustCacheTime(float seconds) {
        this.maxAutoAdjustCacheTime = seconds;
    }

    /** In seconds. */
    public void setMinAutoAdjustCacheTime(float seconds) {
        this.minAutoAdjustCacheTime = seconds;
    }
}
