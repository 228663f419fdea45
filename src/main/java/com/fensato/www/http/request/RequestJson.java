package com.fensato.www.http.request;

/**
 * The same envelope as SuccessJson ({tag, errMsg, data}), parsed with the caller's data type once
 * the tag said success.
 */
public class RequestJson<T> {

    private String tag;
    private String errMsg;
    private T data;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
