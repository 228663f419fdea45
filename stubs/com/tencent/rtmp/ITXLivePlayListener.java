// Stand-in for Tencent LiteAV (LiteAVSDK_Player 3.x/4.x is not served): player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event: a TXLiveConstants.PLAY_EVT_* code; param: its values. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
