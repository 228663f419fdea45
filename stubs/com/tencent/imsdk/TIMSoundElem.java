// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a voice element. The
// sender gives the recording's path and length; the receiver downloads it with getSoundToFile.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;
    private String uuid = "";

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String path, TIMCallBack callback) {
        IMCloud.download(uuid, path, callback);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    void uploaded(String uuid) {
        this.uuid = uuid;
    }

    @Override
    TIMElem received() {
        TIMSoundElem copy = new TIMSoundElem();
        copy.duration = duration;
        copy.uuid = uuid;
        return copy;
    }
}
