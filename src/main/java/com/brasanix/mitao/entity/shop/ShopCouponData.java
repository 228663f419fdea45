/*
 * Lists coupon batches. Each has a batchCode, a name, a money value, start and end times as
 * strings, and two int codes. Because type and getType are ints, an absent key reads 0, which
 * matches none of the type codes 1 to 3 and is not the received value 1. The money value and the
 * times stay text and need parsing before use.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** Shop coupons a user may receive (type 1 full-cut, 2 single goods, 3 birthday; getType 1 received). */
public class ShopCouponData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String batchCode;
        private String name;
        private String money;
        /**
         * strTime and endTime are not parsed, and nothing here checks whether a coupon is still
         * within them.
         */
        private String strTime;
        private String endTime;
        private int type;
        /**
         * The field itself is called getType, so its accessors are getGetType and setGetType. Do
         * not confuse them with getType(), which returns type.
         */
        private int getType;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStrTime() {
            return strTime;
        }

        public void setStrTime(String strTime) {
            this.strTime = strTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getGetType() {
            return getType;
        }

        public void setGetType(int getType) {
            this.getType = getType;
        }

    }
}
