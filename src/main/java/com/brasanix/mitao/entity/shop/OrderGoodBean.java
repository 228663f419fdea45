/*
 * Carries one goods line of an order: identifying codes, name, specification, stock and image, a
 * count, unit and total amounts for selling, VIP and market prices, and a discount amount. Amounts
 * are stored as given, and nothing here computes totals from unit prices and count. Identity for
 * equals and hashCode rests only on goodsCode, so beans in hash-based collections collapse by that
 * code.
 */
package com.brasanix.mitao.entity.shop;

public class OrderGoodBean {
    private String goodsCode;
    private String productSN;
    private double vipPrice;
    private String couponsName;
    private String goodsName;
    private String storageId;
    private String code;
    private String type;
    private String specifications;
    private double sellingPrice;
    /**
     * Set independently of vipPrice and num; nothing in this class derives a total from a unit
     * price and a count.
     */
    private double vipPriceTotal;
    /**
     * Held as a double, although num is an int.
     */
    private double availableInventory;
    private double sellingPriceTotal;
    private double discAmount;
    private String imgUrl;
    private int num;
    private double marketPrice;
    private String virtualGoodsCode;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVirtualGoodsCode() {
        return virtualGoodsCode;
    }

    public void setVirtualGoodsCode(String virtualGoodsCode) {
        this.virtualGoodsCode = virtualGoodsCode;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public double getVipPriceTotal() {
        return vipPriceTotal;
    }

    public void setVipPriceTotal(double vipPriceTotal) {
        this.vipPriceTotal = vipPriceTotal;
    }

    public double getAvailableInventory() {
        return availableInventory;
    }

    public void setAvailableInventory(double availableInventory) {
        this.availableInventory = availableInventory;
    }

    public double getSellingPriceTotal() {
        return sellingPriceTotal;
    }

    public void setSellingPriceTotal(double sellingPriceTotal) {
        this.sellingPriceTotal = sellingPriceTotal;
    }

    public double getDiscAmount() {
        return discAmount;
    }

    public void setDiscAmount(double discAmount) {
        this.discAmount = discAmount;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getProductSN() {
        return productSN;
    }

    public void setProductSN(String productSN) {
        this.productSN = productSN;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    /**
     * Two beans are equal exactly when their goodsCode strings are equal, and num, prices and
     * every other field are ignored. For example, a bean with num 1 equals one with num 5 if both
     * carry the same code. goodsCode must be non-null on this object because it is dereferenced
     * directly. If only the argument's goodsCode is null, the result is false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain OrderGoodBean.
        if (o == null || getClass() != o.getClass()) return false;

        OrderGoodBean wrapper = (OrderGoodBean) o;
        return (goodsCode.equals(wrapper.goodsCode));
    }

    /**
     * Consistent with equals because both use only goodsCode. If goodsCode changes while the bean
     * is in a HashSet or is a HashMap key, the bean stays filed under the old hash.
     */
    @Override
    public int hashCode() {
        return goodsCode.hashCode();
    }

}
