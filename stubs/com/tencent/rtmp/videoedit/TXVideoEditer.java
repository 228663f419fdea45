// Stand-in for Tencent LiteAV UGC's TXVideoEditer under its old package (LiteAVSDK_UGC is not
// served). No video is decoded or rendered into the preview view: the editor takes the path,
// preview settings and play calls the app makes, and reports nothing to the listeners.
package com.tencent.rtmp.videoedit;

import android.content.Context;

public class TXVideoEditer {

    public interface TXVideoPreviewListener {

        /** Preview position, in milliseconds. */
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    /** Video generation is not rebuilt; the app only clears this listener. */
    public interface TXVideoGenerateListener {
    }

    public TXVideoEditer(Context context) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
    }

    public void setVideoPath(String path) {
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    /** Times in milliseconds. */
    public void startPlayFromTime(long startTime, long endTime) {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }
}
