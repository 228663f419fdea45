/*
 * Holds a code and a display name for one payment source, set either through the two-argument
 * constructor or the setters.
 */
package com.brasanix.mitao.entity.center;

/** A payment source in the pay-order list: code "0" small change, "1" member balance. */
public class PayOrderData {

    private String code;
    private String name;

    public PayOrderData() {
    }

    public PayOrderData(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Joins code and name with a colon, e.g. code "1" and name "Balance" give "1:Balance"; a null
     * part prints as the word null, so a bare PayOrderData() gives "null:null".
     */
    @Override
    public String toString() {
        return code + ":" + name;
    }
}
