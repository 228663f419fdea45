/*
 * Holds a list of diary entries, each a static ResultBean with twenty-eight fields of text,
 * counters, ids and flags. Every field has a getter and setter pair that only reads or writes it.
 * The outer class just stores and returns the list reference, and the static bean can be built
 * without an outer instance.
 */
package com.brasanix.mitao.entity.diary;

import java.util.List;

public class diaryListInfo {

    /**
     * Null until setResult is called. getResult returns this same list, so edits made by one
     * caller are seen by every later reader.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Every String field in this bean starts as "", so a bean created with new never returns
         * null from those getters unless a setter is handed null. Checks for absent text should
         * therefore test isEmpty.
         */
        private String position = "";
        /**
         * createTime is the only long field, while viewTime and dateTimeStr hold time-related text
         * as strings. Setting one of the three leaves the others unchanged.
         */
        private long createTime;
        /**
         * weighingId and id are separate ints. Both read 0 until set, so 0 cannot tell an unset id
         * from a real one.
         */
        private int weighingId;
        private String headImageUrl = "";
        /**
         * likeCount, commentCount and taoCount are int counters. Changing them here only alters
         * this bean.
         */
        private int likeCount;
        /**
         * islike, focus and isGood are ints rather than booleans, so they can hold any value. Each
         * starts at 0.
         */
        private int islike;
        private String videoUrl = "";
        private String weighingTxt = "";
        private String viewTime = "";
        private int commentCount;
        /**
         * mediaType, media and videoUrl are independent strings, and nothing here checks that they
         * agree with each other.
         */
        private String mediaType = "";
        private int id;
        private String content = "";
        private String title = "";
        private String nickName = "";
        /**
         * userId and targetUserId are kept as text, while id is an int, so comparing them needs a
         * conversion.
         */
        private String userId = "";
        /**
         * heightImg and widthImg are strings, so code that uses them as numbers must parse them.
         * The "" default makes Integer.parseInt throw NumberFormatException.
         */
        private String heightImg  = "";
        private int focus;
        private String dateTimeStr  = "";
        private String media  = "";
        private String widthImg  = "";
        /**
         * goodsCategoryCode, goodsCode, tagStr and gfCode are free strings with "" as their
         * default.
         */
        private String goodsCategoryCode  = "";
        private String tagStr  = "";
        private String goodsCode  = "";
        private int taoCount;
        private  String gfCode = "";
        private String targetUserId = "";
        private int isGood;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getWeighingId() {
            return weighingId;
        }

        public void setWeighingId(int weighingId) {
            this.weighingId = weighingId;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        /**
         * getIslike keeps the field's lowercase l, so the bean property derived from it is islike,
         * not isLike.
         */
        public int getIslike() {
            return islike;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getWeighingTxt() {
            return weighingTxt;
        }

        public void setWeighingTxt(String weighingTxt) {
            this.weighingTxt = weighingTxt;
        }

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeightImg() {
            return heightImg;
        }

        public void setHeightImg(String heightImg) {
            this.heightImg = heightImg;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public String getDateTimeStr() {
            return dateTimeStr;
        }

        public void setDateTimeStr(String dateTimeStr) {
            this.dateTimeStr = dateTimeStr;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getWidthImg() {
            return widthImg;
        }

        public void setWidthImg(String widthImg) {
            this.widthImg = widthImg;
        }

        public String getGoodsCategoryCode() {
            return goodsCategoryCode;
        }

        public void setGoodsCategoryCode(String goodsCategoryCode) {
            this.goodsCategoryCode = goodsCategoryCode;
        }

        public String getTagStr() {
            return tagStr;
        }

        public void setTagStr(String tagStr) {
            this.tagStr = tagStr;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public int getTaoCount() {
            return taoCount;
        }

        public void setTaoCount(int taoCount) {
            this.taoCount = taoCount;
        }

        public String getGfCode() {
            return gfCode;
        }

        public void setGfCode(String gfCode) {
            this.gfCode = gfCode;
        }

        public String getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        /**
         * getIsGood returns an int, so bean tools treat it as an int property named isGood rather
         * than a boolean.
         */
        public int getIsGood() {
            return isGood;
        }

        public void setIsGood(int isGood) {
            this.isGood = isGood;
        }
    }

}
