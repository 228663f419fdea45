/*
 * Holds one page of goods summaries. Each entry keeps only text: the virtualGoodsCode, a name, a
 * main image in imgUrl, a separate images string, an isHot flag and three low prices for selling,
 * market and VIP. Prices are strings such as "99.00", so comparing lowSellingPrice with
 * lowMarketPrice needs them parsed first. A page with no goods gives an empty list, and an absent
 * result leaves null.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** A page of goods: name, image, prices, hot tag and the virtual goods code that opens its page. */
public class ShopGoodsData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String virtualGoodsCode;
        private String goodsName;
        private String imgUrl;
        /**
         * images is a single string next to imgUrl. Nothing here splits it into separate URLs.
         */
        private String images;
        /**
         * Text, not a boolean, so test it by comparing strings.
         */
        private String isHot;
        private String lowSellingPrice;
        private String lowMarketPrice;
        private String lowVipPrice;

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

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getIsHot() {
            return isHot;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public String getLowSellingPrice() {
            return lowSellingPrice;
        }

        public void setLowSellingPrice(String lowSellingPrice) {
            this.lowSellingPrice = lowSellingPrice;
        }

        public String getLowMarketPrice() {
            return lowMarketPrice;
        }

        public void setLowMarketPrice(String lowMarketPrice) {
            this.lowMarketPrice = lowMarketPrice;
        }

        public String getLowVipPrice() {
            return lowVipPrice;
        }

        public void setLowVipPrice(String lowVipPrice) {
            this.lowVipPrice = lowVipPrice;
        }

    }
}
