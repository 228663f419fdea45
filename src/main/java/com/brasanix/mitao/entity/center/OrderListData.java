/*
 * Holds a list of orders as plain data. The outer object carries only the list. Each resultBean
 * row holds one order's money breakdown, state, delivery address, times and its goods rows, and
 * each GoodsListBean holds one item line. There is no logic beyond getters and setters, so every
 * value is exactly what was last stored, and nothing is checked, derived or kept in step between
 * fields. Callers walk getResult() and then each row's getGoodsList(); both lists are null when
 * never set, and the getters hand back the stored list itself, so a change a caller makes to it is
 * seen by every holder of this object.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;

/** Orders with their amounts, state, address, times and goods. */
public class OrderListData {
    /**
     * Null until setResult is called or a reader fills it, so an empty order list and a missing
     * one are two different states that callers must both handle.
     */
    private List<resultBean> result;

    public List<resultBean> getResult() {
        return result;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getResult.
     */
    public void setResult(List<resultBean> result) {
        this.result = result;
    }

    /**
     * Primitive fields (orderStatus, the double amounts, integral, numTotal, endTime) read 0 when
     * not filled, so a zero amount cannot be told apart from an absent one; the String fields read
     * null instead.
     */
    public static class resultBean {
        private String orderId;
        /**
         * orderStatus is a numeric code with orderStatusName as its text alongside; the two are
         * stored separately and nothing here keeps them consistent.
         */
        private int orderStatus;
        private String orderStatusName;
        private String orderType;
        /**
         * payAmount is text rather than a number, so sums or comparisons need parsing first, and
         * an absent value is null, not 0.
         */
        private String payAmount;
        private String payChannel;
        private String payPlanCode;
        /**
         * isPay and isFefund are held as text, so any test on them is a string comparison rather
         * than a boolean check, and an unfilled one is null.
         */
        private String isPay;
        private String isFefund;
        /**
         * The amounts from goodsAmount to balanceAmount are doubles, and no total is computed
         * here; a display that wants, for example, goodsAmount 100.0 plus shippingAmount 10.0 =
         * 110.0 must add them itself.
         */
        private double goodsAmount;
        private double shippingAmount;
        private double vipAmount;
        private double singleAmount;
        private double fullAmount;
        private double birthAmount;
        private double balanceAmount;
        private int integral;
        /**
         * numTotal is stored, not derived from goodsList, so it can differ from the goods rows:
         * two rows with num 2 and 3 give 5 only if the sender also set numTotal to 5.
         */
        private int numTotal;
        /**
         * endTime is the only time held as a number (a long, 0 when absent); the other times are
         * text in whatever form was received, so comparing them with endTime needs a conversion
         * this class does not do.
         */
        private long endTime;
        private String createTime;
        private String payTime;
        private String fhTime;
        private String canlTime;
        private String exceTime;
        /**
         * exception and refuseReason are free text and read null when absent.
         */
        private String exception;
        private String refuseReason;
        private String shippingName;
        private String shippingNo;
        /**
         * The delivery fields are separate pieces and no full address is assembled here, so a
         * display joins province, city, district and address itself and must allow for any of them
         * being null.
         */
        private String consignee;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * Null when not filled, so check it before looping over the goods of an order.
         */
        private List<GoodsListBean> goodsList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public String getPayPlanCode() {
            return payPlanCode;
        }

        public void setPayPlanCode(String payPlanCode) {
            this.payPlanCode = payPlanCode;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getIsFefund() {
            return isFefund;
        }

        public void setIsFefund(String isFefund) {
            this.isFefund = isFefund;
        }

        public double getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(double goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public double getShippingAmount() {
            return shippingAmount;
        }

        public void setShippingAmount(double shippingAmount) {
            this.shippingAmount = shippingAmount;
        }

        public double getVipAmount() {
            return vipAmount;
        }

        public void setVipAmount(double vipAmount) {
            this.vipAmount = vipAmount;
        }

        public double getSingleAmount() {
            return singleAmount;
        }

        public void setSingleAmount(double singleAmount) {
            this.singleAmount = singleAmount;
        }

        public double getFullAmount() {
            return fullAmount;
        }

        public void setFullAmount(double fullAmount) {
            this.fullAmount = fullAmount;
        }

        public double getBirthAmount() {
            return birthAmount;
        }

        public void setBirthAmount(double birthAmount) {
            this.birthAmount = birthAmount;
        }

        public double getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(double balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getNumTotal() {
            return numTotal;
        }

        public void setNumTotal(int numTotal) {
            this.numTotal = numTotal;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getFhTime() {
            return fhTime;
        }

        public void setFhTime(String fhTime) {
            this.fhTime = fhTime;
        }

        public String getCanlTime() {
            return canlTime;
        }

        public void setCanlTime(String canlTime) {
            this.canlTime = canlTime;
        }

        public String getExceTime() {
            return exceTime;
        }

        public void setExceTime(String exceTime) {
            this.exceTime = exceTime;
        }

        public String getException() {
            return exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public String getRefuseReason() {
            return refuseReason;
        }

        public void setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
        }

        public String getShippingName() {
            return shippingName;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public String getShippingNo() {
            return shippingNo;
        }

        public void setShippingNo(String shippingNo) {
            this.shippingNo = shippingNo;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        /**
         * One item line. No line total is kept; a caller that needs one multiplies, for example
         * price 12.5 with num 2 gives 25.0, and price and marketPrice are stored side by side with
         * nothing relating them.
         */
        public static class GoodsListBean {
            private String virtualGoodsCode;
            private String name;
            private String imgProduct;
            private String remarkProduct;
            private double price;
            private double marketPrice;
            /**
             * num reads 0 when not filled, which makes any product with price 0 as well.
             */
            private int num;

            public String getVirtualGoodsCode() {
                return virtualGoodsCode;
            }

            public void setVirtualGoodsCode(String virtualGoodsCode) {
                this.virtualGoodsCode = virtualGoodsCode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImgProduct() {
                return imgProduct;
            }

            public void setImgProduct(String imgProduct) {
                this.imgProduct = imgProduct;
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

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

        }
    }
}
