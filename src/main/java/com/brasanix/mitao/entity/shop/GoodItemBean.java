/*
 * Carries one line of an order request. Every value, the count included, is a string and is sent
 * as given. Beside goodsCode and num it holds code, birType and storageId, the three fields that
 * OrderBean lacks.
 */
package com.brasanix.mitao.entity.shop;

/** One order line as sent to the server with its coupon code. */
public class GoodItemBean {
    private String code;
    private String goodsCode;
    private String num;
    private String birType;
    private String storageId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBirType() {
        return birType;
    }

    public void setBirType(String birType) {
        this.birType = birType;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

}
