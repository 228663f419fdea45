/*
 * Renders a text message by joining every element in order. Text elements go in as they are, face
 * elements become their UTF-8 name in brackets, and anything else is dropped. The bubble, the
 * conversation summary and a restored draft all share this joining, so an emoticon reads the same
 * in all three.
 */
package com.im.im;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.im.adapter.MessageAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** A text message (emoticons in it show as their names in brackets). */
public class TextMessage extends Message2 {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** The text of a saved draft, to put back into the input. */
    public static CharSequence parseDraftElems(List<TIMElem> elems, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            append(text, elem);
        }
        return text;
    }

    private static void append(SpannableStringBuilder text, TIMElem elem) {
        if (elem instanceof TIMTextElem) {
            text.append(((TIMTextElem) elem).getText());
        } else if (elem instanceof TIMFaceElem && ((TIMFaceElem) elem).getData() != null) {
            text.append("[").append(new String(((TIMFaceElem) elem).getData(), Charset.forName("UTF-8"))).append("]");
        }
    }

    private CharSequence text() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        // Reuses the draft parser so a message and a restored draft produce identical text.
        return parseDraftElems(elems, null);
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, Context context) {
        showText(holder, context, text());
    }

    @Override
    public String getSummary() {
        // Flattened to a String, so any spans are dropped from the summary.
        return text().toString();
    }

    @Override
    public void save() {
    }
}
