package com.brasanix.mitao.entity.shop;

import java.util.List;

/** A list of goods as the shop shows them: name, pictures, prices and the code a product page opens. */
public class ShopGoodsData {
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
        private String goodsName;
        public String getGoodsName() { return goodsName; }
        public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
        private String imgUrl;
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        private String images;
        public String getImages() { return images; }
        public void setImages(String images) { this.images = images; }
        private String isHot;
        public String getIsHot() { return isHot; }
        public void setIsHot(String isHot) { this.isHot = isHot; }
        private String lowMarketPrice;
        public String getLowMarketPrice() { return lowMarketPrice; }
        public void setLowMarketPrice(String lowMarketPrice) { this.lowMarketPrice = lowMarketPrice; }
        private String lowSellingPrice;
        public String getLowSellingPrice() { return lowSellingPrice; }
        public void setLowSellingPrice(String lowSellingPrice) { this.lowSellingPrice = lowSellingPrice; }
        private String lowVipPrice;
        public String getLowVipPrice() { return lowVipPrice; }
        public void setLowVipPrice(String lowVipPrice) { this.lowVipPrice = lowVipPrice; }
        private String virtualGoodsCode;
        public String getVirtualGoodsCode() { return virtualGoodsCode; }
        public void setVirtualGoodsCode(String virtualGoodsCode) { this.virtualGoodsCode = virtualGoodsCode; }
    }

}
