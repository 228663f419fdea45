/*
 * Holds a page of a group's notes as a list of result entries, each with author, text, media,
 * place, comment and remark counts, islike and focus ints, and two time strings. The fields mirror
 * GroupNoteDetailsInfo.result but add city, position, comment, remarkCount and createTime, so the
 * two types are not interchangeable.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** One page of a group's notes (the real-case feed). */
public class RealInfo {
    /**
     * Null when unset. The getter returns the list without copying, so appending a next page to it
     * changes this object.
     */
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String headImageUrl;
        public String getHeadImageUrl() { return headImageUrl; }
        public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        private String content;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        private String media;
        public String getMedia() { return media; }
        public void setMedia(String media) { this.media = media; }
        private String mediaType;
        public String getMediaType() { return mediaType; }
        public void setMediaType(String mediaType) { this.mediaType = mediaType; }
        /**
         * city and position are both free text; nothing here parses either.
         */
        private String city;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        private String position;
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        /**
         * A String, while commentCount is an int. The two are stored apart, and nothing here keeps
         * them consistent.
         */
        private String comment;
        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }
        private int commentCount;
        public int getCommentCount() { return commentCount; }
        public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
        /**
         * An int beside commentCount; neither is derived from the other.
         */
        private int remarkCount;
        public int getRemarkCount() { return remarkCount; }
        public void setRemarkCount(int remarkCount) { this.remarkCount = remarkCount; }
        private int likeCount;
        public int getLikeCount() { return likeCount; }
        public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
        /**
         * islike and focus are stored as given; nothing here limits them to 0 or 1.
         */
        private int islike;
        public int getIslike() { return islike; }
        public void setIslike(int islike) { this.islike = islike; }
        private int focus;
        public int getFocus() { return focus; }
        public void setFocus(int focus) { this.focus = focus; }
        /**
         * Both times are Strings, so ordering by them compares characters: "9" sorts after "10".
         */
        private String createTime;
        public String getCreateTime() { return createTime; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
        private String viewTime;
        public String getViewTime() { return viewTime; }
        public void setViewTime(String viewTime) { this.viewTime = viewTime; }
    }

}
