/*
 * Wraps an IM message whose first element is an emoticon or a video, and draws it as a single line
 * of text in the chat bubble. The two building constructors each create a fresh TIMMessage holding
 * one element. The other constructor takes a message that was received or loaded. text() and
 * getSummary() lean on each other in a fixed way: an emoticon's summary is its bracketed text, and
 * a video's text is its summary string followed by the formatted duration.
 */
package com.im.im;

import android.content.Context;

import com.brasanix.mitao.base.JGBaseApplication;
import com.fensato.www.lib.util.common.ToastUtil;
import com.im.adapter.MessageAdapter;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

import java.nio.charset.Charset;

/** An emoticon (by name) or a short video (file, cover and length) message. */
public class MediaMessage extends Message2 {

    /**
     * The face constructor encodes with this charset and text() decodes with it, so a name comes
     * back unchanged.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public MediaMessage(TIMMessage message) {
        this.message = message;
    }

    /** An emoticon; its name travels as the face element's data. */
    public MediaMessage(String faceName) {
        message = new TIMMessage();
        TIMFaceElem elem = new TIMFaceElem();
        // The name carries the emoticon, not the index; text() reads only the data.
        elem.setIndex(-1);
        elem.setData(faceName.getBytes(UTF_8));
        message.addElement(elem);
    }

    /** A video with its cover picture; duration in seconds. */
    public MediaMessage(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, Context context) {
        showText(holder, context, text());
    }

    private String text() {
        if (message.getElement(0) instanceof TIMFaceElem) {
            byte[] data = ((TIMFaceElem) message.getElement(0)).getData();
            return "[" + (data == null ? "" : new String(data, UTF_8)) + "]";
        }
        // Any first element that is not a face is cast to a video. MessageFactory routes only
        // Video messages to this class.
        TIMVideoElem video = (TIMVideoElem) message.getElement(0);
        // For example, a video of 12 seconds reads as the summary_video string, a space, and then
        // ToastUtil's rendering of 12.
        return getSummary() + " " + ToastUtil.formatDuration(video.getDuration());
    }

    @Override
    public String getSummary() {
        if (message.getElement(0) instanceof TIMFaceElem) {
            return text();
        }
        return JGBaseApplication.getInstance().getString(com.im.R.string.summary_video);
    }

    @Override
    public void save() {
    }
}
