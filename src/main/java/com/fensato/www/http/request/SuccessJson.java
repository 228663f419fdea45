/*
 * Holds the three fields of an answer through getter and setter pairs, with no checks of its own;
 * T fixes the type that data is read as, and RequestJson reuses all of it.
 */
package com.fensato.www.http.request;

/**
 * The envelope of every answer: {"tag":"0","errMsg":"","data":...}. Tag "0" is success; any other
 * tag is an error whose text is errMsg.
 */
public class SuccessJson<T> {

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
