/*
 * Holds one page of the video index. The single result object carries the mixed live-and-video
 * rows in videoList, the two page counters and the haveLive marker, and the announced shows in
 * foreShowList. Each videoList row uses one class for both kinds, so which of its fields carry
 * values depends on its type, and the rest simply stay unfilled. Nothing is computed; every getter
 * returns what was stored.
 */
package com.brasanix.mitao.entity.column;

import java.util.List;

/**
 * The answer of api/videoColumn/queryVideoIndex: live shows first, then videos (the page of each, and
 * haveLive "no" once the live shows ran out), and the live shows announced ahead.
 */
public class ColumnIndex {

    /**
     * Null until filled; callers must check it before reading the lists or page counters.
     */
    private result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    public static class result {

        /**
         * haveLive is text, so the test for "no" is a string comparison; writing
         * "no".equals(haveLive) makes a null value give false rather than an exception.
         */
        private String haveLive;
        /**
         * The live and video page counters are kept apart because the two kinds of rows page
         * separately; both read 0 when absent.
         */
        private int pagelive;
        private int pagevideo;
        /**
         * Both lists are null when the answer has none, so an empty section and a missing one need
         * the same null check.
         */
        private List<videoList> videoList;
        private List<foreShowList> foreShowList;

        public String getHaveLive() {
            return haveLive;
        }

        public void setHaveLive(String haveLive) {
            this.haveLive = haveLive;
        }

        public int getPagelive() {
            return pagelive;
        }

        public void setPagelive(int pagelive) {
            this.pagelive = pagelive;
        }

        public int getPagevideo() {
            return pagevideo;
        }

        public void setPagevideo(int pagevideo) {
            this.pagevideo = pagevideo;
        }

        public List<videoList> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<videoList> videoList) {
            this.videoList = videoList;
        }

        public List<foreShowList> getForeShowList() {
            return foreShowList;
        }

        public void setForeShowList(List<foreShowList> foreShowList) {
            this.foreShowList = foreShowList;
        }

        /** One row of the index: a live show (type 0) or a video (type 1); canFocus 1 while its author is not followed. */
        public static class videoList {

            /**
             * type reads 0 when absent, which is the live-show code, so a row with no type would
             * look like a live show to a check on type == 0.
             */
            private int type;
            /**
             * Lower-case names such as userid, nickname and headpic sit beside camel-case ones
             * such as videoName and headImageUrl; a name-based reader matches each field only to a
             * key spelled the same, so keep the spellings as they are.
             */
            private String userid;
            private String nickname;
            private String headpic;
            private String title;
            private String frontcover;
            private String playurl;
            /**
             * playurl and hls_play_url are two separate addresses stored side by side, and nothing
             * here picks between them.
             */
            private String hls_play_url;
            private String groupid;
            /**
             * timestamp is a number while viewTime is text, so the two cannot be compared without
             * converting one of them.
             */
            private long timestamp;
            private int likecount;
            private int viewercount;
            /**
             * An unfilled videoId reads 0; it is an int here as in seriesList and
             * ColumnLike.result, so ids from those rows compare directly.
             */
            private int videoId;
            private String videoName;
            private String videoImage;
            private String headImageUrl;
            private String viewTime;
            private int playCount;
            /**
             * canFocus reads 0 when absent, which is not the value 1, so a check for 1 treats a
             * missing value like an author already followed.
             */
            private int canFocus;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadpic() {
                return headpic;
            }

            public void setHeadpic(String headpic) {
                this.headpic = headpic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getFrontcover() {
                return frontcover;
            }

            public void setFrontcover(String frontcover) {
                this.frontcover = frontcover;
            }

            public String getPlayurl() {
                return playurl;
            }

            public void setPlayurl(String playurl) {
                this.playurl = playurl;
            }

            public String getHls_play_url() {
                return hls_play_url;
            }

            public void setHls_play_url(String hls_play_url) {
                this.hls_play_url = hls_play_url;
            }

            public String getGroupid() {
                return groupid;
            }

            public void setGroupid(String groupid) {
                this.groupid = groupid;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public int getLikecount() {
                return likecount;
            }

            public void setLikecount(int likecount) {
                this.likecount = likecount;
            }

            public int getViewercount() {
                return viewercount;
            }

            public void setViewercount(int viewercount) {
                this.viewercount = viewercount;
            }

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

            public String getHeadImageUrl() {
                return headImageUrl;
            }

            public void setHeadImageUrl(String headImageUrl) {
                this.headImageUrl = headImageUrl;
            }

            public String getViewTime() {
                return viewTime;
            }

            public void setViewTime(String viewTime) {
                this.viewTime = viewTime;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }

            public int getCanFocus() {
                return canFocus;
            }

            public void setCanFocus(int canFocus) {
                this.canFocus = canFocus;
            }
        }

        /** A series of long videos (its cover, name, episodes so far in playCount). */
        public static class seriesList {

            private int videoId;
            private String columName;
            private String videoImage;
            /**
             * By the class comment playCount here counts episodes, unlike the playCount of
             * videoList, so the same name holds a different meaning in the two rows.
             */
            private int playCount;

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public String getColumName() {
                return columName;
            }

            public void setColumName(String columName) {
                this.columName = columName;
            }

            public String getVideoImage() {
                return videoImage;
            }

            public void setVideoImage(String videoImage) {
                this.videoImage = videoImage;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }
        }

        /** A live show announced ahead; canFocus 1 while the user has not booked it. */
        public static class foreShowList {

            /**
             * id reads 0 when unfilled, so 0 cannot be told apart from a missing id.
             */
            private int id;
            private String liveTitle;
            private String mainImage;
            /**
             * startTime is text in the received form, so any time comparison needs parsing it
             * first.
             */
            private String startTime;
            /**
             * This canFocus is separate from the one in videoList and concerns booking a show; an
             * absent value reads 0, which a check for 1 treats as already booked.
             */
            private int canFocus;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLiveTitle() {
                return liveTitle;
            }

            public void setLiveTitle(String liveTitle) {
                this.liveTitle = liveTitle;
            }

            public String getMainImage() {
                return mainImage;
            }

            public void setMainImage(String mainImage) {
                this.mainImage = mainImage;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public int getCanFocus() {
                return canFocus;
            }

            public void setCanFocus(int canFocus) {
                this.canFocus = canFocus;
            }
        }
    }
}
