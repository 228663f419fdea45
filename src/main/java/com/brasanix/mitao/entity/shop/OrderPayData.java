/*
 * Holds a list of payment records, each with a pay channel and two amounts as strings. The class
 * neither compares the amounts nor derives one from the other. The reply is a list even for one
 * order, so a reader picks an entry, and a null or empty list leaves nothing to show.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** What a paid order cost and how it was paid. */
public class OrderPayData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String payChannel;
        private String amount;
        private String orderAmount;

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

    }
}
