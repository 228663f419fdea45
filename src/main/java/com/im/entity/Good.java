/*
 * Plain bean of five string fields. It is Serializable, so it can travel as an Intent extra, and
 * it is turned to and from JSON by field name (CustomMessage reads it with Gson). Renaming a field
 * changes its JSON key, so cards already carrying the old key would leave that field null. The
 * price is a string and is shown as sent, with no numeric handling.
 */
package com.im.entity;

import java.io.Serializable;

/**
 * A product shown above a chat (the "good" extra of IMChatActivity) and sent as a goods card; it
 * travels inside the card as JSON.
 */
public class Good implements Serializable {

    private String goodsID;
    private String goodsName;
    private String goodsImage;
    private String goodsContent;
    private String goodsPrice;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    @Override
    public String toString() {
        // Lists only the id, name and price; the image and content are left out.
        return "Good{" + goodsID + ", " + goodsName + ", " + goodsPrice + "}";
    }
}
