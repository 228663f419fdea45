// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): one size of an image
// kept by the IM service; getImage downloads it to a file.
package com.tencent.imsdk;

public class TIMImage {

    private final TIMImageType type;
    private final String uuid;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, long size, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    /** The upload's id; the same for every size of one image. */
    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return IMCloud.urlOf(uuid);
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String path, TIMCallBack callback) {
        IMCloud.download(uuid, path, callback);
    }
}
