/*
 * Holds a list of activity entries, each an inner result object with seven string fields that can
 * be read either directly, since they are public, or through getter and setter pairs. The outer
 * object only stores and returns the list reference it is given. Because result is an inner class
 * rather than a static one, a new entry can only be made through an enclosing instance, as in
 * outer.new result().
 */
package com.brasanix.mitao.entity;

import java.util.List;

public class activityData {
    /**
     * Null until setResult is called. getResult hands back this same list, so changes a caller
     * makes to it show up here.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public class result {
        /**
         * Every field starts as an empty string, so an entry made with new reads "" rather than
         * null for anything not set. A setter given null still stores null.
         */
        public String detail = "";
        public String clickCount = "";
        public String imageUrl = "";
        public String name = "";
        public String topicId = "";
        public String payCount = "";
        public String tmProductUrl= "";

        public String getTmProductUrl() {
            return tmProductUrl;
        }

        public void setTmProductUrl(String tmProductUrl) {
            this.tmProductUrl = tmProductUrl;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getClickCount() {
            return clickCount;
        }

        public void setClickCount(String clickCount) {
            this.clickCount = clickCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getPayCount() {
            return payCount;
        }

        public void setPayCount(String payCount) {
            this.payCount = payCount;
        }
    }
}
