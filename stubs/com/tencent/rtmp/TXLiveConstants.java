// Stand-in for Tencent LiteAV (LiteAVSDK_Player 3.x/4.x is not served): the event codes, bundle
// keys and render settings the app uses. The app also compares against the literal codes 2004,
// 2005 and 2006, so these values must stay.
package com.tencent.rtmp;

public final class TXLiveConstants {

    private TXLiveConstants() {
    }

    /** Playback started (first frame). */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Progress; the bundle holds EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in whole seconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    /** Playback reached the end. */
    public static final int PLAY_EVT_PLAY_END = 2006;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
}
