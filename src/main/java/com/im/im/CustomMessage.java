/*
 * Wraps a custom SDK element whose bytes are UTF-8 JSON holding a type name and a content string.
 * Reading parses the first element and falls back to INVALID on any failure. Writing builds that
 * JSON into a new message and sets summary() as the element's description. bindView draws GOOD as
 * a card with image, name and price, and GIFT as one line of text. It hides every other row,
 * TYPING included.
 */
package com.im.im;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.im.adapter.MessageAdapter;
import com.im.entity.Good;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * A message of the app's own kind, carried as {"type": TYPE, "content": text}: the goods card
 * (content: the Good as JSON), a gift, or "typing". Data that can't be read is INVALID.
 */
public class CustomMessage extends Message2 {

    public enum Type {
        TYPING, INVALID, GOOD, GIFT
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * These defaults mean a failed parse leaves INVALID with empty content.
     */
    private Type type = Type.INVALID;
    private String content = "";

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            // A first element that isn't custom, bad JSON, or a missing or unknown type name
            // (valueOf throws on null or on an unknown name) all throw RuntimeExceptions, and
            // every one ends as INVALID.
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            JSONObject json = JSON.parseObject(new String(elem.getData(), UTF_8));
            type = Type.valueOf(json.getString("type"));
            // Missing content becomes "", so getGood and bindView never see null.
            content = json.getString("content") == null ? "" : json.getString("content");
        } catch (RuntimeException e) {
            type = Type.INVALID;
        }
    }

    public CustomMessage(Type type, String content) {
        this.type = type;
        this.content = content == null ? "" : content;
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("content", this.content);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toJSONString().getBytes(UTF_8));
        // GOOD and GIFT get their bracketed label as the description; TYPING and INVALID get an
        // empty one.
        elem.setDesc(summary());
        message = new TIMMessage();
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    /** The goods of a GOOD card; null for other kinds or unreadable content. */
    public Good getGood() {
        if (type != Type.GOOD) {
            return null;
        }
        try {
            // Gson matches JSON keys to Good's field names. Malformed JSON gives null instead of
            // throwing into bindView, and so does empty content, since Gson returns null for "".
            return new Gson().fromJson(content, Good.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, Context context) {
        Good good = getGood();
        // && binds tighter than ||, so the row is hidden for TYPING and INVALID, and for a GOOD
        // whose goods can't be read.
        if (type != Type.GOOD && type != Type.GIFT || type == Type.GOOD && good == null) {
            hideRow(holder);
            return;
        }
        RelativeLayout bubble = getBubbleView(holder);
        // Own messages use white text, others black; the price below follows the same rule but
        // uses red instead of black.
        int textColor = isSelf() ? Color.WHITE : Color.BLACK;
        if (type == Type.GIFT) {
            TextView gift = new TextView(context);
            gift.setTextColor(textColor);
            gift.setText(summary());
            bubble.addView(gift);
            return;
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        // 60 dp in pixels. At density 2 that gives a 120 px image, a 360 px text column and a 20
        // px left padding.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(image, new LinearLayout.LayoutParams(size, size));
        // The placeholder shows until Glide has loaded the goods image.
        Glide.with(context).load(good.getGoodsImage()).placeholder(com.im.R.mipmap.ic_image).into(image);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(size / 6, 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextColor(textColor);
        name.setMaxLines(2);
        name.setText(good.getGoodsName());
        TextView price = new TextView(context);
        price.setTextColor(isSelf() ? Color.WHITE : Color.RED);
        price.setText(context.getString(com.im.R.string.chat_good_price, good.getGoodsPrice()));
        texts.addView(name);
        texts.addView(price);
        card.addView(texts, new LinearLayout.LayoutParams(size * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
        bubble.addView(card);
    }

    private String summary() {
        switch (type) {
            case GOOD:
                return "[链接]";
            case GIFT:
                return "[礼物]";
            default:
                return "";
        }
    }

    @Override
    public String getSummary() {
        return summary();
    }

    @Override
    public void save() {
    }
}
