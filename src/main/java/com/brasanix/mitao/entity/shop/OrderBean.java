/*
 * Carries the two values of one order line as strings, so a count such as "2" needs no conversion.
 * GoodItemBean has the same two plus three more.
 */
package com.brasanix.mitao.entity.shop;

/** One line of an order request: goods code and count. */
public class OrderBean {
    private String goodsCode;
    private String num;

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

}
