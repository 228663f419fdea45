/*
 * Holds the user's coupons as parsed. Every field is kept as a string, including the amount and
 * both times, so any screen that compares or formats them must convert them itself.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;

/** The user's coupons (type "3" birthday); isAll "1" for every goods, size "1" for one goods. */
public class DiscountData {
    /**
     * Starts null, unlike the lists in FeedbackData and MyFansCareData that start empty, so
     * getResult returns null until setResult is called.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /**
     * One coupon; its flags are compared as text, so "1" matches and the number 1 would not.
     */
    public static class result {
        private String name;
        private String goodsName;
        /**
         * The amount as text; no numeric parsing happens here.
         */
        private String money;
        /**
         * Start and end of validity as text; this class fixes no date format.
         */
        private String strTime;
        private String endTime;
        private String type;
        /**
         * isAll and size are separate flags; values other than "1" carry no meaning in this class.
         */
        private String isAll;
        private String size;
        /**
         * Kept with the coupon as received; nothing here reads it.
         */
        private String virtualGoodsCode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStrTime() {
            return strTime;
        }

        public void setStrTime(String strTime) {
            this.strTime = strTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsAll() {
            return isAll;
        }

        public void setIsAll(String isAll) {
            this.isAll = isAll;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getVirtualGoodsCode() {
            return virtualGoodsCode;
        }

        public void setVirtualGoodsCode(String virtualGoodsCode) {
            this.virtualGoodsCode = virtualGoodsCode;
        }

    }
}
