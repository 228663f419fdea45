/*
 * Wraps one result object with a string availableAmount and an int isOut, both exposed through
 * plain getters and setters.
 */
package com.brasanix.mitao.entity.center;

public class RedAccoutData {
    private result result;

    public RedAccoutData.result getResult() {
        return result;
    }

    public void setResult(RedAccoutData.result result) {
        this.result = result;
    }

    public class result {
        /**
         * availableAmount starts null and isOut starts at 0 until their setters run. The amount is
         * text, so callers must parse it before doing any arithmetic.
         */
        private String availableAmount;
        private int isOut;

        public int getIsOut() {
            return isOut;
        }

        public void setIsOut(int isOut) {
            this.isOut = isOut;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }
    }
}
