/*
 * Holds one string, the cover picture URL, with no default, so it reads null until set.
 */
package com.brasanix.mitao.entity.home;

/** The media text of a video: its cover picture. */
public class MediaData {

    private String videoImage;

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }
}
