/*
 * Holds the suggested videos as a list of result rows, each with a video's id, name and cover plus
 * its author's nickname and picture, with no logic beyond getters and setters.
 */
package com.brasanix.mitao.entity.column;

import java.util.List;

/** The answer of api/videoColumn/gussYouLike: videos like the one being watched. */
public class ColumnLike {

    /**
     * Null until filled, so callers check it before showing suggestions; an empty list is a
     * separate case.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /** A video suggested with the one being watched, and its author. */
    public static class result {

        /**
         * videoId reads 0 when unfilled; nickName here is camel-case, unlike nickname in
         * ColumnIndex rows, so a name-based reader fills the two row types from differently
         * spelled keys.
         */
        private int videoId;
        private String videoName;
        private String videoImage;
        private String nickName;
        private String headImageUrl;

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public void setVideoImage(String videoImage) {
            this.videoImage = videoImage;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }
    }
}
