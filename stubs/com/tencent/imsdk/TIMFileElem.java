// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a file element. The
// sender gives a local path and the name to show; the receiver downloads it with getToFile.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {

    private String path = "";
    private String fileName = "";
    private String uuid = "";
    private long fileSize;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void getToFile(String path, TIMCallBack callback) {
        IMCloud.download(uuid, path, callback);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    void uploaded(String uuid, long size) {
        this.uuid = uuid;
        this.fileSize = size;
    }

    @Override
    TIMElem received() {
        TIMFileElem copy = new TIMFileElem();
        copy.fileName = fileName;
        copy.uuid = uuid;
        copy.fileSize = fileSize;
        return copy;
    }
}
