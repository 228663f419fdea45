/*
 * Wraps one string, code, one level down under result. A reader must check getResult() for null
 * before calling getCode(), because nothing here fills in a default.
 */
package com.brasanix.mitao.entity.login;

/**
 * api/uc/auth/code/get: {"result": {"code"}}, the one-time authorization code a login sends.
 */
public class SignCodeData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
