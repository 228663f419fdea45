/*
 * Holds a discount's display name together with a checked flag, with plain accessors and no logic.
 */
package com.brasanix.mitao.entity.shop;

public class NormalDiscountData {

    private String discountName;

    /**
     * Starts false until setCheck is called.
     */
    private boolean isCheck;

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
