// Stand-in for Tencent LiteAV (LiteAVSDK 3.x/4.x is not served): the SDK logger, writing to logcat.
package com.tencent.rtmp;

import android.util.Log;

public final class TXLog {

    private TXLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
