// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a short video element:
// the video and its cover, by local path, and its length in seconds.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {

    private String videoPath = "";
    private String snapshotPath = "";
    private long duration;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    @Override
    TIMElem received() {
        TIMVideoElem copy = new TIMVideoElem();
        copy.duration = duration;
        return copy;
    }
}
