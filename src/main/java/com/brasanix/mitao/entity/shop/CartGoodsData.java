/*
 * Carries the cart as a list of line items plus one total string. Each line has goodsCode and
 * virtualGoodsCode, a name, an image, specification text, a unit price and stock, all as strings,
 * plus two int fields, num and check. price is a public field with no accessors, so it is read and
 * written directly, unlike every other field here.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** The cart: its lines and the total of the checked ones (price). */
public class CartGoodsData {
    /** The total of the checked lines, as the server reckons it. */
    public String price;
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String goodsCode;
        private String virtualGoodsCode;
        private String goodsName;
        private String imgUrl;
        private String specifications;
        private String sellingPrice;
        private String availableInventory;
        /**
         * isOut is text, not a boolean, so any test on it must compare strings.
         */
        private String isOut;
        /**
         * sellingPrice is a string while num is an int, so combining them needs a parse first. For
         * example, "12.50" and 3 give 37.50.
         */
        private int num;
        /**
         * As an int, check reads 0 when the key is absent. Callers deciding which lines count
         * toward price must compare it numerically.
         */
        private int check;

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getVirtualGoodsCode() {
            return virtualGoodsCode;
        }

        public void setVirtualGoodsCode(String virtualGoodsCode) {
            this.virtualGoodsCode = virtualGoodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSpecifications() {
            return specifications;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public void setSellingPrice(String sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public String getAvailableInventory() {
            return availableInventory;
        }

        public void setAvailableInventory(String availableInventory) {
            this.availableInventory = availableInventory;
        }

        public String getIsOut() {
            return isOut;
        }

        public void setIsOut(String isOut) {
            this.isOut = isOut;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

    }
}
