/*
 * Holds one IM message plus the row state drawn with it, for subclasses that each render one kind
 * of message. A subclass's bindView usually goes through showText, which calls getBubbleView to
 * set the date, side, sending state and note, then adds a text view. setPreviousMessage should run
 * before binding, because hasTime starts out true. canResend and delete act on the wrapped message
 * through the SDK.
 */
package com.im.im;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.TimeUtil;
import com.im.adapter.MessageAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * One row of the chat: an IM message and how it is drawn. Own messages sit on the right with their
 * sending state, the peer's on the left; the time shows above a message sent more than five minutes
 * after the one before it.
 */
public abstract class Message2 {

    /**
     * Five minutes in seconds, compared against differences of timestamp() values.
     */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    protected TIMMessage message;
    /**
     * Stays true until setPreviousMessage decides otherwise, so a row never given a predecessor
     * shows its time.
     */
    private boolean hasTime = true;
    /** A note under an own message (e.g. why the service refused it). */
    private String content;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public void setPreviousMessage(TIMMessage previous) {
        // Example: previous at 1000 and this at 1300 gives a gap of 300, which is not above 300,
        // so no time shows; at 1301 it shows. A null previous (the first row) always shows the
        // time.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP_SECONDS;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** Only a message the service did not take can be sent again. */
    public boolean canResend() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /** Removes the message from this user's conversation. */
    public void delete() {
        new TIMMessageExt(message).remove();
    }

    public abstract void bindView(MessageAdapter.MessageViewHolder holder, Context context);

    /** The text the conversation list shows for this message. */
    public abstract String getSummary();

    /** Saves the message's file, where it has one. */
    public abstract void save();

    /**
     * Sets up the row's time, side, sending state and note, and returns the empty bubble of the
     * message's side to fill.
     */
    protected RelativeLayout getBubbleView(MessageAdapter.MessageViewHolder holder) {
        // Visibility and text are set on every bind because holders are reused across rows.
        // Leaving one unset would show the previous row's state.
        holder.dateText.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.dateText.setText(TimeUtil.format(message.timestamp()));
        holder.senderName.setVisibility(View.GONE);
        if (message.isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            TIMMessageStatus status = message.status();
            holder.sendingProgress.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
            holder.sendError.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
            // A null note hides the line. An empty string still shows it, blank.
            holder.rightDesc.setVisibility(content == null ? View.GONE : View.VISIBLE);
            holder.rightDesc.setText(content);
            // Clears whatever a recycled holder last held, so the caller adds to an empty bubble.
            holder.rightMessage.removeAllViews();
            return holder.rightMessage;
        }
        holder.leftPanel.setVisibility(View.VISIBLE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.leftMessage.removeAllViews();
        return holder.leftMessage;
    }

    /** Fills the bubble with the message's text, as the text, emoticon, file and voice rows show it. */
    protected TextView showText(MessageAdapter.MessageViewHolder holder, Context context, CharSequence text) {
        RelativeLayout bubble = getBubbleView(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        // White text on own bubbles, black on the peer's.
        textView.setTextColor(isSelf() ? Color.WHITE : Color.BLACK);
        textView.setText(text);
        bubble.addView(textView);
        return textView;
    }

    /** Hides both sides (a message with nothing to show). */
    protected void hideRow(MessageAdapter.MessageViewHolder holder) {
        holder.dateText.setVisibility(View.GONE);
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
    }
}
