/*
 * Holds a page of comments as nested data: result carries total and pageData, and each top-level
 * comment carries its own children replies. Counts and lists arrive separately, so nothing here
 * keeps total equal to the size of pageData or childrenSize equal to the size of children. Unlike
 * in the neighbouring classes, the outer result field is public, so it can be read or replaced
 * directly as well as through its accessors.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** One page of comments on a note or topic: the top-level comments, each with its replies. */
public class CommentInfo {
    public result result;
    public result getResult() { return result; }
    public void setResult(result result) { this.result = result; }
    /**
     * The nested class result shares its name with the field. Where a bare result could mean
     * either, Java takes the field, so refer to the type as CommentInfo.result.
     */
    public static class result {
        private int total;
        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        /**
         * Holds the page itself; null when unset, and the getter returns it without copying.
         */
        private List<pageData> pageData;
        public List<pageData> getPageData() { return pageData; }
        public void setPageData(List<pageData> pageData) { this.pageData = pageData; }
        public static class pageData {
            private int id;
            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            private String authorId;
            public String getAuthorId() { return authorId; }
            public void setAuthorId(String authorId) { this.authorId = authorId; }
            private String nickName;
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            private String headImageUrl;
            public String getHeadImageUrl() { return headImageUrl; }
            public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
            private String content;
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            /**
             * A String, so it is shown or compared as text; nothing here parses it.
             */
            private String viewTime;
            public String getViewTime() { return viewTime; }
            public void setViewTime(String viewTime) { this.viewTime = viewTime; }
            private int likeCount;
            public int getLikeCount() { return likeCount; }
            public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
            /**
             * canLike and likeCount are independent ints, and changing one through its setter
             * never touches the other, so a screen that likes a comment locally must update both.
             */
            private int canLike;
            public int getCanLike() { return canLike; }
            public void setCanLike(int canLike) { this.canLike = canLike; }
            private int childrenSize;
            public int getChildrenSize() { return childrenSize; }
            public void setChildrenSize(int childrenSize) { this.childrenSize = childrenSize; }
            private List<children> children;
            public List<children> getChildren() { return children; }
            public void setChildren(List<children> children) { this.children = children; }
            /**
             * Replies carry the same fields as a top-level comment plus referenceId and nickName1,
             * but they have no children list of their own, so nesting stops at two levels.
             */
            public static class children {
                private int id;
                public int getId() { return id; }
                public void setId(int id) { this.id = id; }
                /**
                 * An int, so an unset reference reads as 0.
                 */
                private int referenceId;
                public int getReferenceId() { return referenceId; }
                public void setReferenceId(int referenceId) { this.referenceId = referenceId; }
                private String authorId;
                public String getAuthorId() { return authorId; }
                public void setAuthorId(String authorId) { this.authorId = authorId; }
                private String nickName;
                public String getNickName() { return nickName; }
                public void setNickName(String nickName) { this.nickName = nickName; }
                private String nickName1;
                public String getNickName1() { return nickName1; }
                public void setNickName1(String nickName1) { this.nickName1 = nickName1; }
                private String headImageUrl;
                public String getHeadImageUrl() { return headImageUrl; }
                public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
                private String content;
                public String getContent() { return content; }
                public void setContent(String content) { this.content = content; }
                private String viewTime;
                public String getViewTime() { return viewTime; }
                public void setViewTime(String viewTime) { this.viewTime = viewTime; }
                private int likeCount;
                public int getLikeCount() { return likeCount; }
                public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
                private int canLike;
                public int getCanLike() { return canLike; }
                public void setCanLike(int canLike) { this.canLike = canLike; }
            }

        }

    }

}
