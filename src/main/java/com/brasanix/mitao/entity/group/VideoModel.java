/*
 * Holds a play URL and a video image string, with size kept as text and converted to ints when
 * read, the same way as PictureModel.
 */
package com.brasanix.mitao.entity.group;

public class VideoModel {
    public String height;
    public String width;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String playUrl;
    private String videoImage;

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }




    /**
     * Float parse, then truncation: "720.9" yields 720, null yields 0, and "" throws
     * NumberFormatException.
     */
    public int getHeight() {
        return height == null ? 0 : (int) Float.parseFloat(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getWidth() {
        return width == null ? 0 : (int) Float.parseFloat(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }
    /**
     * Prints the same layout as PictureModel, with playUrl under the url label and the raw height
     * and width text; videoImage is left out.
     */
    public String toString(){
        return "PictureModel{" +
                "url='" + playUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
