// Stand-in for Tencent LiteAV UGC's TXVideoEditConstants under its old package (LiteAVSDK_UGC is
// not served): preview settings and video file facts.
package com.tencent.rtmp.videoedit;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    /** Preview scaled to fit inside the view, keeping its aspect ratio. */
    public static final int PREVIEW_RENDER_MODE_FILL_EDGE = 2;

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    /**
     * Only duration and cover exist here; the real class also carries width, height, frame rate
     * and bitrate.
     */
    public static class TXVideoInfo {
        /** In milliseconds. */
        public long duration;
        /** The first frame, or null. */
        public Bitmap coverImage;
    }
}
