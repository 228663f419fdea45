/*
 * Pairs an order-level coupon code with a list of GoodItemBean entries through plain getters and
 * setters. Both fields start null, and nothing here validates them.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class UpdateCouponsBean {

    private String orderCouponsCode;
    private List<GoodItemBean> goodsItem;

    public String getOrderCouponsCode() {
        return orderCouponsCode;
    }

    public void setOrderCouponsCode(String orderCouponsCode) {
        this.orderCouponsCode = orderCouponsCode;
    }

    public List<GoodItemBean> getGoodsItem() {
        return goodsItem;
    }

    public void setGoodsItem(List<GoodItemBean> goodsItem) {
        this.goodsItem = goodsItem;
    }
}
