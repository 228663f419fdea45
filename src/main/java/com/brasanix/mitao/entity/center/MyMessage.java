/*
 * Wraps one result object of ten public int fields, which pair a value with a matching count for
 * getTao, comment, system messages, likes and fans. The fields can be reached directly or through
 * getters and setters that do nothing beyond read and write. The inner result class is non-static,
 * so it needs an enclosing MyMessage instance to be created.
 */
package com.brasanix.mitao.entity.center;

public class MyMessage {
    public result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    public class result {
        /**
         * All ints start at 0. Each value and its count are separate fields, so updating getTao
         * leaves getTaoCount unchanged, and the same holds for the other pairs.
         */
        public int getTao;
        public int comment;
        public int sysMsg;
        public int getTaoCount;
        public int commentCount;
        public int sysCount;
        public int like;
        public int likeCount;
        public int fans;
        public int fansCount;

        /**
         * Named getGetTao because the field itself is getTao, following the get-plus-field-name
         * pattern of the other accessors.
         */
        public int getGetTao() {
            return getTao;
        }

        public void setGetTao(int getTao) {
            this.getTao = getTao;
        }

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getSysMsg() {
            return sysMsg;
        }

        public void setSysMsg(int sysMsg) {
            this.sysMsg = sysMsg;
        }

        public int getGetTaoCount() {
            return getTaoCount;
        }

        public void setGetTaoCount(int getTaoCount) {
            this.getTaoCount = getTaoCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getSysCount() {
            return sysCount;
        }

        public void setSysCount(int sysCount) {
            this.sysCount = sysCount;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }
    }
}
