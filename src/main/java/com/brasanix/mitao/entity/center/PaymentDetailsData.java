/*
 * Holds one page of wallet records as a list of rows, each with an action name, an amount and a
 * creation time, all kept as text.
 */
package com.brasanix.mitao.entity.center;

import java.util.ArrayList;
import java.util.List;

/** One page of wallet records (prepay.store.example/api/pay/payments/records.json). */
public class PaymentDetailsData {

    /**
     * Starts as an empty list, so getResult() is never null unless setResult(null) is called, and
     * callers can loop without a null check.
     */
    private List<result> result = new ArrayList<>();

    public List<PaymentDetailsData.result> getResult() {
        return result;
    }

    public void setResult(List<PaymentDetailsData.result> result) {
        this.result = result;
    }

    public static class result {
        private String actionName;
        /**
         * amount is text as received, so any sum or sign test needs parsing first.
         */
        private String amount;
        private String createTime;

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
