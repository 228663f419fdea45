/*
 * Maps the reply of a third-party login, where bind and the session fields sit side by side under
 * result, with no data level as in SuccessLoginData. bind is a primitive boolean, so a missing key
 * reads as false, the same as an unbound account. The token and uniqueCode then stay null.
 */
package com.brasanix.mitao.entity.login;

/**
 * api/uc/auth/login/union/wx.json: {"result": {"bind", "access_token", "uniqueCode"}}. An account
 * of WeChat, QQ or Weibo not yet bound to a phone answers bind false and no session.
 */
public class WechatInfo {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private boolean bind;
        private String access_token;
        private String uniqueCode;

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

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
