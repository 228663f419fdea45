// Stand-in for Tencent LiteAV UGC's TXVideoEditer under its old package (LiteAVSDK_UGC is not
// served). No video is decoded or rendered into the preview view: the editor keeps the path,
// preview settings and play state the app sets, and reports nothing to the listeners.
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

    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private String videoPath;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private boolean playing;

    public TXVideoEditer(Context context) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        this.previewParam = param;
    }

    /** Times in milliseconds. */
    public void startPlayFromTime(long startTime, long endTime) {
        playing = true;
    }

    public void pausePlay() {
        playing = false;
    }

    public void resumePlay() {
        playing = true;
    }

    public void stopPlay() {
        playing = false;
    }
}
