/*
 * Wraps a list of OrderFullBean entries under result; the list is null until set.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

public class SingleCouponData {
    private List<OrderFullBean> result;

    public List<OrderFullBean> getResult() {
        return result;
    }

    public void setResult(List<OrderFullBean> result) {
        this.result = result;
    }
}
