/*
 * Holds the parsed sign answer in two levels: the top-level result wraps a Sign whose sign field
 * carries the UserSig string. Both stay null until set.
 */
package com.im.entity;

/** The answer of api/uc/auth/tls/sign.json: the IM UserSig issued for the member. */
public class Result {

    private Sign result;

    public Sign getResult() {
        return result;
    }

    public void setResult(Sign result) {
        this.result = result;
    }

    public static class Sign {

        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
