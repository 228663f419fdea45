/*
 * Holds a two-level data set: one result object with scalar text fields, and a list of retIndex
 * entries. Each entry describes a banner through its position, image, link and type strings. Data
 * lives in public fields that the getters and setters simply read and write, so both paths see the
 * same state. Every String field starts as "", while the retIndex list stays null until assigned.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class HomeActivityData {

    /**
     * The field and its type share the name result. Java keeps types and variables apart, and the
     * accessors qualify the type as HomeActivityData.result to make the choice plain.
     */
    public result result;

    public HomeActivityData.result getResult() {
        return result;
    }

    public void setResult(HomeActivityData.result result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing HomeActivityData; outside code
     * must write outer.new result().
     */
    public class result {


        /**
         * No initializer, unlike the String fields, so an unset list is null and iterating it
         * without a check throws NullPointerException.
         */
        public List<retIndex> retIndex;

        /**
         * Every scalar here is a String, so any numeric use means parsing; an unset field reads as
         * "", and Integer.parseInt("") throws NumberFormatException.
         */
        public String meetaoCount = "";

        public String amount = "";

        public String endTime = "";

        public String treeLevel = "";

        public String title = "";

        public String consumeAmount = "";

        public String signDay = "";

        public List<HomeActivityData.result.retIndex> getRetIndex() {
            return retIndex;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show through
         * getRetIndex.
         */
        public void setRetIndex(List<HomeActivityData.result.retIndex> retIndex) {
            this.retIndex = retIndex;
        }

        public String getConsumeAmount() {
            return consumeAmount;
        }

        public void setConsumeAmount(String consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public String getMeetaoCount() {
            return meetaoCount;
        }

        public void setMeetaoCount(String meetaoCount) {
            this.meetaoCount = meetaoCount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTreeLevel() {
            return treeLevel;
        }

        public void setTreeLevel(String treeLevel) {
            this.treeLevel = treeLevel;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSignDay() {
            return signDay;
        }

        public void setSignDay(String signDay) {
            this.signDay = signDay;
        }

        /**
         * Also non-static and one level deeper, so creating one needs a result, which itself needs
         * a HomeActivityData.
         */
        public class retIndex {

            public String sort = "";

            public String bannerPosName = "";

            public String imageUrl = "";

            public String bannerCode = "";

            public String link = "";

            public String bannerType = "";

            public String linkRemark = "";

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getBannerPosName() {
                return bannerPosName;
            }

            public void setBannerPosName(String bannerPosName) {
                this.bannerPosName = bannerPosName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getBannerCode() {
                return bannerCode;
            }

            public void setBannerCode(String bannerCode) {
                this.bannerCode = bannerCode;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getBannerType() {
                return bannerType;
            }

            public void setBannerType(String bannerType) {
                this.bannerType = bannerType;
            }

            public String getLinkRemark() {
                return linkRemark;
            }

            public void setLinkRemark(String linkRemark) {
                this.linkRemark = linkRemark;
            }

        }
    }
}
