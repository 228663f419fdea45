/*
 * Describes one page of column videos. A nested result carries page strings, a count, a limit, a
 * page status and a video list whose element type is a type parameter. The outer class only stores
 * and returns that result object.
 */
package com.brasanix.mitao.entity.column;

import java.util.List;

public class ColumnVideoData<T> {
    /**
     * Declared with the raw type result and no type argument, so getResult().getVideoList() yields
     * a raw List whose elements a caller must cast. The class's own T is not used by this field.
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
    public static class result<T> {
        /**
         * All fields start null. videoCount and videoLimit are strings, so comparing them as
         * numbers needs parsing first.
         */
        private String singlePage;
        private String serialPage;
        private String livePage;
        private List<T> videoList;
        private String videoCount;
        private String pageStatus;
        private String videoLimit;

        public String getSinglePage() {
            return singlePage;
        }

        public void setSinglePage(String singlePage) {
            this.singlePage = singlePage;
        }

        public String getSerialPage() {
            return serialPage;
        }

        public void setSerialPage(String serialPage) {
            this.serialPage = serialPage;
        }

        public String getLivePage() {
            return livePage;
        }

        public void setLivePage(String livePage) {
            this.livePage = livePage;
        }

        public List<T> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<T> videoList) {
            this.videoList = videoList;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(String videoCount) {
            this.videoCount = videoCount;
        }

        public String getPageStatus() {
            return pageStatus;
        }

        public void setPageStatus(String pageStatus) {
            this.pageStatus = pageStatus;
        }

        public String getVideoLimit() {
            return videoLimit;
        }

        public void setVideoLimit(String videoLimit) {
            this.videoLimit = videoLimit;
        }

    }

}
