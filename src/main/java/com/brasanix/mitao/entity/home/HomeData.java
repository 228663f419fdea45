/*
 * Holds the home page as a list of categories, each nesting three lists: hot topics, notes and hot
 * videos. Every list starts empty and most strings start as "". The exceptions are note.media and
 * video.media, which start null, and the int fields, which read 0. Counts are typed unevenly:
 * topic.joinCount and note.likeCount are strings while video.playCount is an int, so arithmetic on
 * the first two needs a parse, which throws NumberFormatException on "".
 */
package com.brasanix.mitao.entity.home;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page (api/homePage/queryHomePage): one entry per category, each with its hot topics,
 * its notes and its hot videos.
 */
public class HomeData {

    /**
     * Starting as an empty list lets callers loop over result without a null check when there are
     * no categories; the setter stores whatever it is given, so setResult(null) removes that
     * guarantee.
     */
    private List<result> result = new ArrayList<>();

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /** One category of the home page. */
    public static class result {
        private String categoryName = "";
        /**
         * The three lists start empty and are independent of each other, so a category can carry
         * topics with no notes or videos; each setter stores the given list as is, null included.
         */
        private List<topic> topic = new ArrayList<>();
        private List<note> note = new ArrayList<>();
        private List<video> video = new ArrayList<>();

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<topic> getTopic() {
            return topic;
        }

        public void setTopic(List<topic> topic) {
            this.topic = topic;
        }

        public List<note> getNote() {
            return note;
        }

        public void setNote(List<note> note) {
            this.note = note;
        }

        public List<video> getVideo() {
            return video;
        }

        public void setVideo(List<video> video) {
            this.video = video;
        }

        /** A hot topic of the category. */
        public static class topic {
            /**
             * id and userId are strings here, while the group TopicInfo rows carry an int id, so
             * an id moved between the two must be converted.
             */
            private String id = "";
            private String userId = "";
            private String title = "";
            private String secondTitle = "";
            private String mainImage = "";
            /**
             * joinCount is kept as text, "" by default, so it can be shown as given; reading it as
             * a number needs Integer.parseInt, which throws on "".
             */
            private String joinCount = "";

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSecondTitle() {
                return secondTitle;
            }

            public void setSecondTitle(String secondTitle) {
                this.secondTitle = secondTitle;
            }

            public String getMainImage() {
                return mainImage;
            }

            public void setMainImage(String mainImage) {
                this.mainImage = mainImage;
            }

            public String getJoinCount() {
                return joinCount;
            }

            public void setJoinCount(String joinCount) {
                this.joinCount = joinCount;
            }
        }

        /**
         * A note of the category, with the caller's like and follow state (0 no, 1 yes). media is
         * a JSON array of {"url"} for "image" notes and a JSON object with "videoImage" for
         * "video" notes.
         */
        public static class note {
            private String id = "";
            private String userId = "";
            private String title = "";
            private String content = "";
            private String nickName = "";
            private String headImageUrl = "";
            private String position = "";
            private String createTime = "";
            /**
             * likeCount is a string defaulting to "", so changing it by one when islike toggles
             * means parsing it first.
             */
            private String likeCount = "";
            /**
             * mediaType selects how media is read: for "image", walk media as an array of {"url"}
             * entries; for "video", read "videoImage" from an object. The class gives no rule for
             * any other value.
             */
            private String mediaType = "";
            /**
             * media is an Object, not a String, because its JSON shape depends on mediaType: an
             * array for image notes and an object for video notes. Its runtime type is whatever
             * the deserializer builds, and it starts null, so a note without media must be checked
             * before use.
             */
            private Object media;
            /**
             * islike and focus have no default, so a note without them reads 0, the "no" state.
             */
            private int islike;
            private int focus;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(String likeCount) {
                this.likeCount = likeCount;
            }

            public String getMediaType() {
                return mediaType;
            }

            public void setMediaType(String mediaType) {
                this.mediaType = mediaType;
            }

            public Object getMedia() {
                return media;
            }

            public void setMedia(Object media) {
                this.media = media;
            }

            public int getIslike() {
                return islike;
            }

            public void setIslike(int islike) {
                this.islike = islike;
            }

            public int getFocus() {
                return focus;
            }

            public void setFocus(int focus) {
                this.focus = focus;
            }
        }

        /** A hot video of the category; media is a JSON text with "videoImage". */
        public static class video {
            /**
             * id is an int here, while note.id and topic.id are strings.
             */
            private int id;
            private String title = "";
            private String content = "";
            private String nickName = "";
            private String headImageUrl = "";
            /**
             * The cover can come from this field or from the "videoImage" key inside media;
             * MediaData matches the shape of that media text.
             */
            private String videoImage = "";
            /**
             * media starts null, unlike the other strings, so any parse of it must be guarded.
             */
            private String media;
            /**
             * playCount is an int that reads 0 when absent, unlike the text counts of topic and
             * note.
             */
            private int playCount;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public String getVideoImage() {
                return videoImage;
            }

            public void setVideoImage(String videoImage) {
                this.videoImage = videoImage;
            }

            public String getMedia() {
                return media;
            }

            public void setMedia(String media) {
                this.media = media;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }
        }
    }
}
