// Stand-in for Tencent LiteAV's TXCloudVideoView (LiteAVSDK 3.x/4.x is not served): the view a
// player or camera preview renders into. No video is rendered here; it is a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableHardwareDecode(boolean enabled) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Clears the debug log overlay (none is shown here). */
    public void clearLog() {
    }
}
