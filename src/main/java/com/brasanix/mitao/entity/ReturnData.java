/*
 * Holds the answer's single text value in result, which stays null until setResult is called.
 */
package com.brasanix.mitao.entity;

/**
 * An answer whose data is {"result": text}; some calls put a JSON object's text there.
 */
public class ReturnData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
