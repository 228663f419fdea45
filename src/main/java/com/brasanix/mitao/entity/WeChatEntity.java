/*
 * A data holder for the parsed prepay answer, keeping every parameter as a string inside the
 * nested result class and computing nothing itself.
 */
package com.brasanix.mitao.entity;

/** WeChat prepay parameters for a PayReq. */
public class WeChatEntity {
    private result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    /**
     * The nested class is named result in lowercase, the same as the field that holds it.
     */
    public static class result {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * "package" is a reserved word in Java, so a field cannot carry that name.
         */
        private String package_str;
        private String noncestr;
        /**
         * Kept as text rather than a number; the sign is also passed through exactly as received.
         */
        private String timeStamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackage_str() {
            return package_str;
        }

        public void setPackage_str(String package_str) {
            this.package_str = package_str;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

    }
}
