/*
 * Maps a reply nested two levels deep, so the token is reached as
 * getResult().getData().getAccess_token(). Any level can be null when its object is absent. The
 * underscore in access_token and the spelling of uniqueCode follow the reply's own keys, and the
 * accessors keep that spelling.
 */
package com.brasanix.mitao.entity.login;

/**
 * api/uc/auth/login.json: {"result": {"data": {"access_token", "uniqueCode"}}}, the session token
 * and the user's id.
 */
public class SuccessLoginData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        private String access_token;
        private String uniqueCode;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }
    }
}
