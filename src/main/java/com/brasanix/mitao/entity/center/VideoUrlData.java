package com.brasanix.mitao.entity.center;

/** A video note's media: the play address and its cover picture. */
public class VideoUrlData {
    private String videoUrl;
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    private String videoImage;
    public String getVideoImage() { return videoImage; }
    public void setVideoImage(String videoImage) { this.videoImage = videoImage; }
}
