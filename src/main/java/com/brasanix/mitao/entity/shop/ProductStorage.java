/*
 * Holds a product's stock figure, a price range text and a list of per-variant entries. Each entry
 * is an instance of the inner result class, carrying code, name, specification, price, stock,
 * image and an out flag, with plain accessors throughout.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class ProductStorage {

    /**
     * Defaults to an empty string, so a read before any set gives empty text unless null is
     * assigned later.
     */
    public String priceRange = "";
    /**
     * Starts null; no empty list is created.
     */
    public List<result> result;
    public int stock;


    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    /**
     * A non-static inner class, so every instance is bound to an enclosing ProductStorage, and
     * code outside must create it through one.
     */
    public class result {
        private String goodsCode = "";
        private String goodsName = "";
        private String specifications = "";
        /**
         * Unlike the neighbouring string fields, the price has no empty default and is null until
         * set.
         */
        private String sellingPrice;
        /**
         * An int flag whose values this class does not interpret.
         */
        private int isOut;
        private String imgUrl = "";
        private int availableInventory;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public void setSellingPrice(String sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getSpecifications() {
            return specifications;
        }

        public void setSpecifications(String specifications) {
            this.specifications = specifications;
        }

        public int getAvailableInventory() {
            return availableInventory;
        }

        public void setAvailableInventory(int availableInventory) {
            this.availableInventory = availableInventory;
        }

        public int getIsOut() {
            return isOut;
        }

        public void setIsOut(int isOut) {
            this.isOut = isOut;
        }
    }
}
