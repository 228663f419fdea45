/*
 * Describes a priced order: one result object holding the goods lines as OrderGoodBean, an
 * optional birth coupon, a list of OrderFullBean entries, a coupons text and amounts for payment,
 * shipping, goods, VIP, birth and full or single discounts. The amounts are plain doubles as
 * delivered, and nothing here derives payAmount from the others or checks that they add up. The
 * result and birth classes are non-static inner classes, so each instance is tied to an enclosing
 * instance of the class around it.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class ShopOrderData {
    /**
     * Null until setResult is called.
     */
    private result result;

    /**
     * ShopOrderData.result names the nested class; a field of the same name lives in a separate
     * namespace, so both spellings resolve to the same type.
     */
    public ShopOrderData.result getResult() {
        return result;
    }

    public void setResult(ShopOrderData.result result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so creating one needs a ShopOrderData, and creating a birth needs
     * a result in turn.
     */
    public class result {
        /**
         * Text with no default, so null until set, like goodsFullStr below.
         */
        private String coupons;
        /**
         * Goods lines compare by goodsCode through OrderGoodBean.equals. contains or indexOf on
         * this list therefore matches any line with the same code, whatever its count or price.
         */
        private List<OrderGoodBean> goodsList;
        /**
         * Null when no birth coupon has been set, so check it before reading its fields.
         */
        private birth birthCoupons;
        private List<OrderFullBean> orderFullList;
        /**
         * Each amount below starts at 0.0 and is an independent field, so setting one never
         * changes another.
         */
        private double payAmount;
        private double shippingAmount;
        private double fullAmount;
        private double singleAmount;
        private double freeShippingAmount;
        private double goodsAmount;
        private double birthAmount;
        private double vipAmount;
        private double freightAmount;
        private String goodsFullStr;

        public String getCoupons() {
            return coupons;
        }

        public void setCoupons(String coupons) {
            this.coupons = coupons;
        }

        public List<OrderGoodBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<OrderGoodBean> goodsList) {
            this.goodsList = goodsList;
        }

        public birth getBirthCoupons() {
            return birthCoupons;
        }

        public void setBirthCoupons(birth birthCoupons) {
            this.birthCoupons = birthCoupons;
        }

        public List<OrderFullBean> getOrderFullList() {
            return orderFullList;
        }

        public void setOrderFullList(List<OrderFullBean> orderFullList) {
            this.orderFullList = orderFullList;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public double getShippingAmount() {
            return shippingAmount;
        }

        public void setShippingAmount(double shippingAmount) {
            this.shippingAmount = shippingAmount;
        }

        public double getFullAmount() {
            return fullAmount;
        }

        public void setFullAmount(double fullAmount) {
            this.fullAmount = fullAmount;
        }

        public double getSingleAmount() {
            return singleAmount;
        }

        public void setSingleAmount(double singleAmount) {
            this.singleAmount = singleAmount;
        }

        public double getFreeShippingAmount() {
            return freeShippingAmount;
        }

        public void setFreeShippingAmount(double freeShippingAmount) {
            this.freeShippingAmount = freeShippingAmount;
        }

        public double getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(double goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public double getBirthAmount() {
            return birthAmount;
        }

        public void setBirthAmount(double birthAmount) {
            this.birthAmount = birthAmount;
        }

        public double getVipAmount() {
            return vipAmount;
        }

        public void setVipAmount(double vipAmount) {
            this.vipAmount = vipAmount;
        }

        public double getFreightAmount() {
            return freightAmount;
        }

        public void setFreightAmount(double freightAmount) {
            this.freightAmount = freightAmount;
        }

        public String getGoodsFullStr() {
            return goodsFullStr;
        }

        public void setGoodsFullStr(String goodsFullStr) {
            this.goodsFullStr = goodsFullStr;
        }

        /**
         * Coupon record stored as birthCoupons, holding codes, a name and owner, a start and end
         * time, money, discount, a limit and a scope.
         */
        public class birth {
            private String virtualGoodsCode;
            /**
             * selected is a String, not a boolean, and this class does not interpret its values.
             */
            private String selected;
            private String batchCode;
            private String name;
            private String userId;
            /**
             * The start time is a long while the end time is a String, so comparing the two needs
             * a conversion first.
             */
            private long strTime;
            private String endTime;
            private double money;
            private double discount;
            private String code;
            private String type;
            /**
             * Only goodsCode has a default, an empty string; the other string fields start null.
             */
            private String goodsCode = "";
            /**
             * limitMoney and money are both doubles starting at 0.0, and nothing here relates one
             * to the other.
             */
            private double limitMoney;
            /**
             * An int with no meaning attached to its values in this class.
             */
            private int scope;

            public String getVirtualGoodsCode() {
                return virtualGoodsCode;
            }

            public void setVirtualGoodsCode(String virtualGoodsCode) {
                this.virtualGoodsCode = virtualGoodsCode;
            }

            public int getScope() {
                return scope;
            }

            public void setScope(int scope) {
                this.scope = scope;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public double getLimitMoney() {
                return limitMoney;
            }

            public void setLimitMoney(double limitMoney) {
                this.limitMoney = limitMoney;
            }

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }

            public String getBatchCode() {
                return batchCode;
            }

            public void setBatchCode(String batchCode) {
                this.batchCode = batchCode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public long getStrTime() {
                return strTime;
            }

            public void setStrTime(long strTime) {
                this.strTime = strTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public double getDiscount() {
                return discount;
            }

            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

    }
}
