/*
 * A single text field with a getter and setter; it reads null until set.
 */
package com.brasanix.mitao.entity.center;

/** A video note's media: its cover picture. */
public class VideoUrlData {
    private String videoImage;
    public String getVideoImage() { return videoImage; }
    public void setVideoImage(String videoImage) { this.videoImage = videoImage; }
}
