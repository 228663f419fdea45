/*
 * Wraps one account summary object holding eight string fields named for app, card and total
 * amounts, freeze and availability values, and a has-cart-account flag. The outer class only
 * stores and returns that object. The inner result class is non-static, so creating one by hand
 * needs an enclosing AccountInfoData instance.
 */
package com.brasanix.mitao.entity.center;

public class AccountInfoData {
    private result result;

    /**
     * The return type is spelled AccountInfoData.result because the field and the nested class
     * share the name result; both spellings mean the same type here.
     */
    public AccountInfoData.result getResult() {
        return result;
    }

    public void setResult(AccountInfoData.result result) {
        this.result = result;
    }

    public class result {
        /**
         * None of these fields has an initial value, so each getter returns null until its setter
         * runs. Amounts are held as strings, so any arithmetic needs the caller to parse them
         * first.
         */
        private String app_unAvailable;
        private String app_available;
        private String app_freeze;
        private String card_amount;
        private String card_freeze;
        private String hasCartAccount;
        private String total_amount;
        private String app_amount;

        public String getApp_amount() {
            return app_amount;
        }

        public void setApp_amount(String app_amount) {
            this.app_amount = app_amount;
        }

        public String getApp_unAvailable() {
            return app_unAvailable;
        }

        public void setApp_unAvailable(String app_unAvailable) {
            this.app_unAvailable = app_unAvailable;
        }

        public String getApp_available() {
            return app_available;
        }

        public void setApp_available(String app_available) {
            this.app_available = app_available;
        }

        public String getApp_freeze() {
            return app_freeze;
        }

        public void setApp_freeze(String app_freeze) {
            this.app_freeze = app_freeze;
        }

        public String getCard_amount() {
            return card_amount;
        }

        public void setCard_amount(String card_amount) {
            this.card_amount = card_amount;
        }

        public String getCard_freeze() {
            return card_freeze;
        }

        public void setCard_freeze(String card_freeze) {
            this.card_freeze = card_freeze;
        }

        public String getHasCartAccount() {
            return hasCartAccount;
        }

        public void setHasCartAccount(String hasCartAccount) {
            this.hasCartAccount = hasCartAccount;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }
    }
}
