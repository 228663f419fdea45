/*
 * Holds one page of a group's topics as a list of result rows, each with an int id, the author's
 * userId, a title and second title, a main image, an isHot int and a join count.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** One page of a group's topics. */
public class TopicInfo {
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    /**
     * Unlike HomeData.result.topic, id and joinCount here are ints rather than strings, so an id
     * passed between the two needs converting.
     */
    public static class result {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        private String secondTitle;
        public String getSecondTitle() { return secondTitle; }
        public void setSecondTitle(String secondTitle) { this.secondTitle = secondTitle; }
        private String mainImage;
        public String getMainImage() { return mainImage; }
        public void setMainImage(String mainImage) { this.mainImage = mainImage; }
        /**
         * isHot and joinCount have no default, so a row whose answer lacks them reads 0.
         */
        private int isHot;
        public int getIsHot() { return isHot; }
        public void setIsHot(int isHot) { this.isHot = isHot; }
        private int joinCount;
        public int getJoinCount() { return joinCount; }
        public void setJoinCount(int joinCount) { this.joinCount = joinCount; }
    }

}
