/*
 * Holds real cases as a list of result rows: post text and media, author, plan weights and days,
 * counts and flags. Every member is a plain get/set pair with no default, so missing strings read
 * null and missing ints read 0.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

/**
 * A real case (a user's weight-loss story) as api/sys/common/meetao_case-byid-action.json gives
 * it: the post (title, content, media as JSON text, mediaType "image" or "video"), its author,
 * the plan's weights and days, and the viewer's like and follow state.
 */
public class UserAnliplanData {
    /**
     * The list itself starts null, unlike the lists in HomeData, so a reader must null-check
     * getResult() before taking an item.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        /**
         * id and userId are text, matching the string ids of HomeData notes, so they can be passed
         * on without conversion.
         */
        private String id;
        private String userId;
        private String nickName;
        private String headImageUrl;
        private String title;
        private String content;
        private String mediaType;
        /**
         * media is stored as JSON text and must be parsed by the reader according to mediaType;
         * this class does neither, and the text is null when absent.
         */
        private String media;
        /**
         * viewTime, createTime and endTime are kept as text; no date parsing or ordering happens
         * here.
         */
        private String viewTime;
        private String createTime;
        private String endTime;
        /**
         * The three weights and days are strings, so a loss such as originalWeight "80" minus
         * currentWeight "72" needs parsing first to give 8; a null or "" weight makes
         * Double.parseDouble throw.
         */
        private String originalWeight;
        private String targetWeight;
        private String currentWeight;
        private String days;
        /**
         * islike and focus read 0 when absent. likeCount and commentCount are ints here, unlike
         * HomeData.note's text likeCount, so they can be changed by arithmetic directly.
         */
        private int islike;
        private int likeCount;
        private int commentCount;
        private int focus;
        /**
         * These are two int values per post, one for the title and one for the content, reading 0
         * when absent; the class does not hide or mask any text itself.
         */
        private int titleHasSensitiveWords;
        private int contentHasSensitiveWords;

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

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getOriginalWeight() {
            return originalWeight;
        }

        public void setOriginalWeight(String originalWeight) {
            this.originalWeight = originalWeight;
        }

        public String getTargetWeight() {
            return targetWeight;
        }

        public void setTargetWeight(String targetWeight) {
            this.targetWeight = targetWeight;
        }

        public String getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(String currentWeight) {
            this.currentWeight = currentWeight;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public int getIslike() {
            return islike;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public int getTitleHasSensitiveWords() {
            return titleHasSensitiveWords;
        }

        public void setTitleHasSensitiveWords(int titleHasSensitiveWords) {
            this.titleHasSensitiveWords = titleHasSensitiveWords;
        }

        public int getContentHasSensitiveWords() {
            return contentHasSensitiveWords;
        }

        public void setContentHasSensitiveWords(int contentHasSensitiveWords) {
            this.contentHasSensitiveWords = contentHasSensitiveWords;
        }
    }
}
