/*
 * Wraps a file element. It is built either from a local path for sending or around a received
 * message. bindView shows the name and size as one line of text. save downloads the file into
 * FileUtil.saveDir under its own name and reports the result through ImageMessage.SaveCallback.
 */
package com.im.im;

import android.content.Context;

import com.brasanix.mitao.base.JGBaseApplication;
import com.im.adapter.MessageAdapter;
import com.im.utils.FileUtil;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/** A file message: its name and size; "save" downloads it into the download folder. */
public class FileMessage extends Message2 {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The name sent is the last segment of the local path.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    private TIMFileElem elem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, Context context) {
        long size = elem().getFileSize();
        // If the element reports no size, the local file's length is used instead; a missing file
        // also gives 0.
        if (size == 0 && elem().getPath() != null) {
            size = new File(elem().getPath()).length();
        }
        showText(holder, context, context.getString(com.im.R.string.chat_file_row, elem().getFileName(), formatSize(size)));
    }

    /**
     * Integer division truncates: 1536 gives "1K" and 5000000 gives "4M" (4882 K, then 4.77 cut to
     * 4).
     */
    static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return size / 1024 + "K";
        }
        return size / 1024 / 1024 + "M";
    }

    @Override
    public String getSummary() {
        return JGBaseApplication.getInstance().getString(com.im.R.string.summary_file);
    }

    @Override
    public void save() {
        // Wrapping the name in a File and taking getName keeps only its last segment, so a name
        // containing slashes still lands directly in the save folder.
        File target = new File(FileUtil.saveDir(), new File(elem().getFileName()).getName());
        elem().getToFile(target.getAbsolutePath(), new ImageMessage.SaveCallback(target));
    }
}
