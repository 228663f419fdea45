// Stand-in for Tencent LiteAV UGC under its old package com.tencent.rtmp.ugc (LiteAVSDK_UGC is not
// served; the served 9.1 has it under com.tencent.ugc): recorder settings, listener and result.
package com.tencent.rtmp.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {

        void onRecordEvent(int event, Bundle param);

        /** Recorded length so far, in milliseconds. */
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
    }

    public static class TXRecordResult {
        /** 0 on success. */
        public int retCode;
        public String videoPath;
    }
}
