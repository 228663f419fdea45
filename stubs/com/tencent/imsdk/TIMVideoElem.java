// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a short video element:
// the video and its cover, by local path, and its length in seconds.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {

    private String videoPath = "";
    private String snapshotPath = "";
    private long duration;
    private String videoUuid = "";
    private String snapshotUuid = "";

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

    public void getVideoToFile(String path, TIMCallBack callback) {
        IMCloud.download(videoUuid, path, callback);
    }

    public void getSnapshotToFile(String path, TIMCallBack callback) {
        IMCloud.download(snapshotUuid, path, callback);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    void uploaded(String videoUuid, String snapshotUuid) {
        this.videoUuid = videoUuid;
        this.snapshotUuid = snapshotUuid;
    }

    @Override
    TIMElem received() {
        TIMVideoElem copy = new TIMVideoElem();
        copy.duration = duration;
        copy.videoUuid = videoUuid;
        copy.snapshotUuid = snapshotUuid;
        return copy;
    }
}
