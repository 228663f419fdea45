/*
 * Holds the answer to a video-by-id query as plain data: a wrapper whose result carries one
 * videoDetail and the list of serialVideos that go with it. The objects do no work of their own. A
 * reader fills them through the setters, and screens read them back through the getters, so every
 * value is exactly what was stored. The nested classes share their simple names with the fields
 * that hold them (result, videoDetail, serialVideos), which Java allows because types and
 * variables live in separate namespaces.
 */
package com.brasanix.mitao.entity.column;

import java.util.List;

/** The answer of api/videoColumn/queryVideoById: the video and the other parts of its series. */
public class ColumnVodDetails {

    /**
     * Null until setResult is called, so a chained read like getResult().getVideoDetail() throws
     * NullPointerException if it was never set.
     */
    private result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    /**
     * Inside ColumnVodDetails, a bare name result that could mean either a variable or the type
     * resolves to the field, because Java lets a variable obscure a type of the same name. Write
     * ColumnVodDetails.result to reach the class.
     */
    public static class result {

        private videoDetail videoDetail;
        /**
         * The getter returns this same list, not a copy, so adding or removing parts through it
         * changes this object. It stays null when no list was set.
         */
        private List<serialVideos> serialVideos;

        public videoDetail getVideoDetail() {
            return videoDetail;
        }

        public void setVideoDetail(videoDetail videoDetail) {
            this.videoDetail = videoDetail;
        }

        public List<serialVideos> getSerialVideos() {
            return serialVideos;
        }

        public void setSerialVideos(List<serialVideos> serialVideos) {
            this.serialVideos = serialVideos;
        }

        /** The video: videoType "single" or "serial" (a part of column columName); canFocus 1 while its author is not followed. */
        public static class videoDetail {

            /**
             * A primitive, so an unset id reads as 0 rather than null, and that cannot be told
             * apart from a real id of 0.
             */
            private int id;
            private String videoName;
            private String videoDesc;
            private String videoUrl;
            /**
             * Kept as free text, and nothing here checks it against the two documented values, so
             * comparisons must cope with any other string or with null.
             */
            private String videoType;
            private String columName;
            private String columnDesc;
            private String userId;
            private String createUserId;
            private String nickName;
            private String headImageUrl;
            private String userCategoryId;
            /**
             * Stored as given; nothing here keeps it in step with any list of remarks.
             */
            private int remarkCount;
            private int canFocus;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getVideoName() {
                return videoName;
            }

            public void setVideoName(String videoName) {
                this.videoName = videoName;
            }

            public String getVideoDesc() {
                return videoDesc;
            }

            public void setVideoDesc(String videoDesc) {
                this.videoDesc = videoDesc;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getVideoType() {
                return videoType;
            }

            public void setVideoType(String videoType) {
                this.videoType = videoType;
            }

            public String getColumName() {
                return columName;
            }

            public void setColumName(String columName) {
                this.columName = columName;
            }

            public String getColumnDesc() {
                return columnDesc;
            }

            public void setColumnDesc(String columnDesc) {
                this.columnDesc = columnDesc;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(String createUserId) {
                this.createUserId = createUserId;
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

            public String getUserCategoryId() {
                return userCategoryId;
            }

            public void setUserCategoryId(String userCategoryId) {
                this.userCategoryId = userCategoryId;
            }

            public int getRemarkCount() {
                return remarkCount;
            }

            public void setRemarkCount(int remarkCount) {
                this.remarkCount = remarkCount;
            }

            public int getCanFocus() {
                return canFocus;
            }

            public void setCanFocus(int canFocus) {
                this.canFocus = canFocus;
            }
        }

        /** A part of the same series. */
        public static class serialVideos {

            /**
             * Same primitive type as videoDetail.id; 0 when unset.
             */
            private int id;
            private String videoName;
            private String videoImage;
            /**
             * A String, so any format passes through untouched, and sorting by it compares
             * characters, not amounts: "10" sorts before "9".
             */
            private String time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
