/*
 * Holds a list of result entries, each a set of plain fields whose getters return and setters
 * replace one value with no checks or conversion. The list passed to setResult is stored by
 * reference, so later changes to that list show through getResult. Each entry carries nickName and
 * nickName1, headImageUrl and headImageUrl1, int type, like and theme fields, and a time both as a
 * long and as text.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

public class CommentItemInfo {
    /**
     * The field and its element type are both named result; Java keeps type names and variable
     * names apart, so List<result> here refers to the nested class below.
     */
    public List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing CommentItemInfo and must
     * be made through one, as outer.new result(); code that builds these reflectively needs that
     * outer instance too.
     */
    public class result{
        private String nickName;
        private String nickName1;
        /**
         * The two image URL fields start as empty strings while the name fields start as null, so
         * a reader checking for a missing image sees "" unless a setter stored null.
         */
        private String headImageUrl = "";
        private String headImageUrl1 = "";
        /**
         * Kept as a raw long; dateTimeStr and viewTime are set on their own and are never derived
         * from it here.
         */
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        private String phone;
        private String content;
        private String atInfo;
        private String dateTimeStr;
        /**
         * type, likeCount and canLike are plain ints that stay 0 until set; nothing here bounds
         * them.
         */
        private int type;
        private int likeCount;
        private int canLike;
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

        public int getCanLike() {
            return canLike;
        }

        public void setCanLike(int canLike) {
            this.canLike = canLike;
        }

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }

        public String getHeadImageUrl1() {
            return headImageUrl1;
        }

        public void setHeadImageUrl1(String headImageUrl1) {
            this.headImageUrl1 = headImageUrl1;
        }

        private String viewTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public int getThemeId() {
            return themeId;
        }


        private String id;
        private int themeId;
        private String authorId;
        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAtInfo() {
            return atInfo;
        }

        public void setAtInfo(String atInfo) {
            this.atInfo = atInfo;
        }
        public String getThemeType() {
            return themeType;
        }

        public void setThemeType(String themeType) {
            this.themeType = themeType;
        }

        private String themeType;
        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        public String getNickName1() {
            return nickName1;
        }

        public void setNickName1(String nickName1) {
            this.nickName1 = nickName1;
        }
        public String getDateTimeStr() {
            return dateTimeStr;
        }

        public void setDateTimeStr(String dateTimeStr) {
            this.dateTimeStr = dateTimeStr;
        }
    }
}
