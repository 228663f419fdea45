/*
 * Carries a refused or failed request from the background work to the error hook as a checked
 * exception holding two strings.
 */
package com.fensato.www.http.request;

/**
 * A request that the server refused (tag other than "0") or that got no answer: the tag names the
 * error, errMsg is the text shown to the user. Thrown inside doInBackground and handed to the
 * task's error hook.
 */
public class ErrorRequest extends Exception {

    private static final long serialVersionUID = 1L;

    private String tag;
    private String errMsg;

    public ErrorRequest(String tag, String errMsg) {
        super(errMsg);
        this.tag = tag;
        // Only errMsg is replaced by "" when it is null; getMessage() keeps the null passed to
        // super, and setErrMsg later changes errMsg alone.
        this.errMsg = errMsg == null ? "" : errMsg;
    }

    public String getTag() {
        return tag;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
