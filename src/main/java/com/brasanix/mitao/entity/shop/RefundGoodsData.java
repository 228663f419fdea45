/*
 * Holds the list of goods that can be picked for a refund. Each entry carries product id, ordered
 * count, price, image, name and remark, plus selection state: a string check flag and a requested
 * refund quantity.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class RefundGoodsData {

    /**
     * Public and also reachable through the accessors; starts null.
     */
    public List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each entry needs an enclosing RefundGoodsData to be
     * constructed.
     */
    public class result {

        private String productId;
        private int num;
        private double price;
        private String imgProduct;
        private String goodsName;
        private String remarkProduct;
        /**
         * Selection starts as "0" and refundNum as 0, so a freshly built entry is unselected with
         * nothing to refund. isCheck is a String, so compare it with equals rather than ==.
         */
        private String isCheck = "0";
        /**
         * Stored without any bound; nothing here checks it against num.
         */
        private int refundNum = 0;

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }

        public int getRefundNum() {
            return refundNum;
        }

        public void setRefundNum(int refundNum) {
            this.refundNum = refundNum;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getRemarkProduct() {
            return remarkProduct;
        }

        public void setRemarkProduct(String remarkProduct) {
            this.remarkProduct = remarkProduct;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getImgProduct() {
            return imgProduct;
        }

        public void setImgProduct(String imgProduct) {
            this.imgProduct = imgProduct;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
