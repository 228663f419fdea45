/*
 * Plain holder for one entry in a local video list; every getter returns what its setter stored,
 * and null, 0 or false until set.
 */
package com.brasanix.mitao.tencent.model;

/** A local video: its path, file name, length (milliseconds), cover file and whether it is picked. */
public class VideoFileInfo {
    private String filePath;
    private String fileName;
    private String thumbPath;
    private long duration;
    /**
     * Only a flag for the list that shows this entry; nothing here keeps it in step with the other
     * entries.
     */
    private boolean selected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
