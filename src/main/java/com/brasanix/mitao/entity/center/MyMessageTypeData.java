/*
 * Holds the caller's messages of one kind, one ResultBean per message. The beans start with empty
 * strings and zeros, so the screen can read any field without a null check before values are set.
 */
package com.brasanix.mitao.entity.center;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's messages of one kind (api/personal/queryMyUnreadMsg with msgType comment, reply,
 * like, reward): who sent it, about which note, topic or question (themeType, themeId), and
 * whether it was read (isRead 0 no, 1 yes).
 */
public class MyMessageTypeData {

    /**
     * Starts empty, so getResult is non-null until setResult is given null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Every String field starts as "", so a fresh bean returns "" rather than null from each
         * string getter; a setter can still store null.
         */
        private String authorId = "";
        /**
         * An int, 0 until set; unlike themeType, the ids are numbers.
         */
        private int commentId;
        private String content = "";
        /**
         * Kept as text; empty unless the message is about goods.
         */
        private String goodsCode = "";
        /**
         * 0 in a fresh bean, which counts as unread.
         */
        private int isRead;
        /**
         * The media address and its type, both text, empty until set.
         */
        private String media = "";
        private String mediaType = "";
        /**
         * The kind of message as text, matching one of the kinds the list was requested with.
         */
        private String msgType = "";
        /**
         * A second title line and the sender's origin, each empty until set.
         */
        private String secondTitle = "";
        private String sendFrom = "";
        /**
         * Sender's avatar address and name, shown as received.
         */
        private String senderHeadImgUrl = "";
        private String senderName = "";
        /**
         * The id of the note, topic or question, as an int that is 0 until set; themeType says
         * which kind it is.
         */
        private int themeId;
        /**
         * Name of the item the message is about.
         */
        private String themeName = "";
        /**
         * The kind of item as text.
         */
        private String themeType = "";
        /**
         * Title shown for the message, empty until set.
         */
        private String title = "";
        /**
         * Time of the message as text; no date parsing happens here.
         */
        private String viewTime = "";

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public String getSendFrom() {
            return sendFrom;
        }

        public void setSendFrom(String sendFrom) {
            this.sendFrom = sendFrom;
        }

        public String getSenderHeadImgUrl() {
            return senderHeadImgUrl;
        }

        public void setSenderHeadImgUrl(String senderHeadImgUrl) {
            this.senderHeadImgUrl = senderHeadImgUrl;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public int getThemeId() {
            return themeId;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getThemeType() {
            return themeType;
        }

        public void setThemeType(String themeType) {
            this.themeType = themeType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }
    }
}
