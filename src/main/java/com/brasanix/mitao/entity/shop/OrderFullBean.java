/*
 * Unlike most entities here, money and limitMoney are doubles, so they can be used in arithmetic
 * without parsing. For example, 120.0 minus a money of 20.0 gives 100.0. selected stays a string,
 * so the chosen entry is found with equals("0"), not a numeric test.
 */
package com.brasanix.mitao.entity.shop;

/** An order coupon choice (full-cut or single goods); selected "0" is the chosen one. */
public class OrderFullBean {
    private String code;
    private String name;
    private double money;
    private double limitMoney;
    private String selected;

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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(double limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

}
