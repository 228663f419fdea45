// Stand-in for Tencent LiteAV (LiteAVSDK_Player 3.x/4.x is not served): player buffering settings,
// ignored (no stream is buffered here).
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean enabled) {
    }

    /** In seconds. */
    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    /** In seconds. */
    public void setMinAutoAdjustCacheTime(float seconds) {
    }
}
