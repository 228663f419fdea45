/*
 * Wraps a single result object that holds text fields and a generic list of videos. The accessors
 * only read and write fields; nothing is validated or converted, and counts such as serviceCount
 * and goodCount are held as text.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

public class ExpertListData<T> {

    /**
     * The field's type is written without a type argument, so the class's own T does not reach it
     * and getResult hands back the raw nested type, whose getVideoList then yields untyped
     * elements.
     */
    private result result;
    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }
    /**
     * Static, so the JSON parser can create it; it takes the element type T of its own.
     */
    public static class result<T>{
        private String nickName;
        private List<T> videoList;
        private String serviceRemark;

        public String getServiceRemark() {
            return serviceRemark;
        }

        public void setServiceRemark(String serviceRemark) {
            this.serviceRemark = serviceRemark;
        }

        public List<T> getVideoList() {
            return videoList;
        }

        /**
         * Stores the given list reference itself; later changes to that list are visible through
         * getVideoList.
         */
        public void setVideoList(List<T> videoList) {
            this.videoList = videoList;
        }

        public String getProfessorDesc() {
            return professorDesc;
        }

        public void setProfessorDesc(String professorDesc) {
            this.professorDesc = professorDesc;
        }

        private String professorDesc;

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        private String focus;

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
        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }
        /**
         * Counts are stored as strings, so a caller doing arithmetic must parse them and handle
         * null, which is the default.
         */
        public String getServiceCount() {
            return serviceCount;
        }

        public void setServiceCount(String serviceCount) {
            this.serviceCount = serviceCount;
        }
        public String getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(String goodCount) {
            this.goodCount = goodCount;
        }
        private String headImageUrl;
        private String motto;
        private String serviceCount;
        private String goodCount;



        public class videoList{
        }
    }
}
