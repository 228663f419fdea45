/*
 * Models a refund record: one ResultBean inside an outer holder. It carries status codes and
 * display names, apply and refund times, amounts, shipping details for a returned parcel, a
 * breakdown by payment channel, return addresses and the refunded goods. Every type here is a
 * static nested class, so each can be created without an enclosing instance. No method computes
 * anything; getters return fields as stored, most string fields start as empty strings, and
 * numbers start at zero.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class RefundData {
    /**
     * Null until setResult is called; getResult creates nothing lazily.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static, so it can be instantiated on its own, unlike the non-static result classes elsewhere
     * in this package.
     */
    public static class ResultBean {
        /**
         * day is a String while hour and minute are ints. day has no empty default and so starts
         * null.
         */
        private String day;
        private int hour;
        private int minute;
        /**
         * Text fields from here on mostly default to an empty string. A read before assignment
         * therefore yields empty text rather than null, as long as nothing sets them to null.
         */
        private String applyReasonName = "";
        private String refundStatusName = "";
        /**
         * The two refund figures use different types. realityRefundAmount is a double starting at
         * 0.0, while refundAmount is a String with no default, so it starts null and needs parsing
         * before any arithmetic.
         */
        private double realityRefundAmount;
        private String applyTime = "";
        private String refundTypeName = "";
        /**
         * refundType is a string code next to refundTypeName, while refundStatus next to
         * refundStatusName is an int. Compare each against a value of the matching type, and use
         * equals for the string.
         */
        private String refundType = "";
        private String refundAmount;
        private int refundStatus;
        private String refundTime = "";
        private String refuseReason = "";
        private String applyReason = "";
        private String userId = "";
        /**
         * A nested object with no default instance, so it is null until setPayType is called.
         */
        private PayTypeBean payType;
        private String refundOrderId = "";
        private String shippingName = "";
        private String shippingNo = "";
        private String shippingDesc = "";
        /**
         * Held as a String rather than a boolean, starting empty.
         */
        private String isFefund = "";
        /**
         * Both lists start null, not empty, so code that iterates them has to check for null
         * first.
         */
        private List<RetOfficialAddressBean> retOfficialAddress;
        private List<GoodsDetailBean> goodsDetail;

        public String getApplyReasonName() {
            return applyReasonName;
        }

        public void setApplyReasonName(String applyReasonName) {
            this.applyReasonName = applyReasonName;
        }

        public String getRefundStatusName() {
            return refundStatusName;
        }

        public void setRefundStatusName(String refundStatusName) {
            this.refundStatusName = refundStatusName;
        }

        public double getRealityRefundAmount() {
            return realityRefundAmount;
        }

        public void setRealityRefundAmount(double realityRefundAmount) {
            this.realityRefundAmount = realityRefundAmount;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public String getRefundTypeName() {
            return refundTypeName;
        }

        public void setRefundTypeName(String refundTypeName) {
            this.refundTypeName = refundTypeName;
        }

        public String getRefundType() {
            return refundType;
        }

        public void setRefundType(String refundType) {
            this.refundType = refundType;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        /**
         * The setter for refundStatus sits further down, after the refundTime accessors.
         */
        public int getRefundStatus() {
            return refundStatus;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public String getRefuseReason() {
            return refuseReason;
        }

        public void setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
        }

        public String getApplyReason() {
            return applyReason;
        }

        public void setApplyReason(String applyReason) {
            this.applyReason = applyReason;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Returns the stored PayTypeBean reference itself, so edits made through it change this
         * record.
         */
        public PayTypeBean getPayType() {
            return payType;
        }

        public void setPayType(PayTypeBean payType) {
            this.payType = payType;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getRefundOrderId() {
            return refundOrderId;
        }

        public void setRefundOrderId(String refundOrderId) {
            this.refundOrderId = refundOrderId;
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

        public String getShippingDesc() {
            return shippingDesc;
        }

        public void setShippingDesc(String shippingDesc) {
            this.shippingDesc = shippingDesc;
        }

        public String getIsFefund() {
            return isFefund;
        }

        public void setIsFefund(String isFefund) {
            this.isFefund = isFefund;
        }

        /**
         * Returns the stored list reference, so adding or removing entries through it changes this
         * bean's contents.
         */
        public List<RetOfficialAddressBean> getRetOfficialAddress() {
            return retOfficialAddress;
        }

        public void setRetOfficialAddress(List<RetOfficialAddressBean> retOfficialAddress) {
            this.retOfficialAddress = retOfficialAddress;
        }

        public List<GoodsDetailBean> getGoodsDetail() {
            return goodsDetail;
        }

        public void setGoodsDetail(List<GoodsDetailBean> goodsDetail) {
            this.goodsDetail = goodsDetail;
        }

        /**
         * One refunded goods line with a count, a product remark, a name and an image reference.
         * Strings default to empty and num to 0.
         */
        public static class GoodsDetailBean {
            private int num;
            private String remarkProduct = "";
            private String goodsName = "";
            private String imgProduct = "";

            /**
             * A plain int count. Nothing here compares it with any other quantity.
             */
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

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getImgProduct() {
                return imgProduct;
            }

            public void setImgProduct(String imgProduct) {
                this.imgProduct = imgProduct;
            }
        }

        /**
         * Contact details for a return: phone, remark, address and consignee, each an empty string
         * until set.
         */
        public static class RetOfficialAddressBean {
            private String phone = "";
            private String remark = "";
            private String address = "";
            private String consignee = "";

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }
        }

        /**
         * Per-channel breakdown of the refund, with every field held as a String that defaults to
         * empty, including the two amount fields. Any arithmetic on them needs parsing first.
         */
        public static class PayTypeBean {
            private String wx = "";
            private String ali = "";
            /**
             * These two names repeat fields on ResultBean but are separate values, so setting one
             * never updates the other.
             */
            private String refundAmount = "";
            private String realityRefundAmount = "";
            private String appAccount = "";
            private String totalAccount = "";
            private String crmAccount = "";

            public String getWx() {
                return wx;
            }

            public void setWx(String wx) {
                this.wx = wx;
            }

            public String getAli() {
                return ali;
            }

            public void setAli(String ali) {
                this.ali = ali;
            }

            public String getRefundAmount() {
                return refundAmount;
            }

            public void setRefundAmount(String refundAmount) {
                this.refundAmount = refundAmount;
            }

            public String getRealityRefundAmount() {
                return realityRefundAmount;
            }

            public void setRealityRefundAmount(String realityRefundAmount) {
                this.realityRefundAmount = realityRefundAmount;
            }

            public String getAppAccount() {
                return appAccount;
            }

            public void setAppAccount(String appAccount) {
                this.appAccount = appAccount;
            }

            public String getTotalAccount() {
                return totalAccount;
            }

            public void setTotalAccount(String totalAccount) {
                this.totalAccount = totalAccount;
            }

            public String getCrmAccount() {
                return crmAccount;
            }

            public void setCrmAccount(String crmAccount) {
                this.crmAccount = crmAccount;
            }
        }
    }
}
