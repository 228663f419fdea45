/*
 * Wraps a list of entries, each with mobile and orderAmount strings. The reply is a list, so a
 * reader takes an entry from it and must handle an empty or absent list. The amount is text and
 * needs parsing before it can limit a refund input.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** The most an order can refund and the phone of the buyer. */
public class RefundMoneyPhone {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String mobile;
        private String orderAmount;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

    }
}
