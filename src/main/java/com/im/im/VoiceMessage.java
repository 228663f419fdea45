/*
 * Shows a voice message as a tappable length label and plays it through ConversationHelper. A tap
 * takes the first source available: the sender's own recording if it is still on disk, then a
 * cached download named by the element's uuid, and only then a download to that same cache path.
 * That last step means a second tap plays from the cache.
 */
package com.im.im;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.base.JGBaseApplication;
import com.fensato.www.lib.util.common.ToastUtil;
import com.im.adapter.MessageAdapter;
import com.im.utils.ConversationHelper;
import com.im.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

/** A voice message: its length in the bubble; a tap plays it (downloading it first if needed). */
public class VoiceMessage extends Message2 {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /** duration in seconds. */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Casts the first element to a sound. MessageFactory creates this class only for Sound
     * messages.
     */
    private TIMSoundElem elem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, final Context context) {
        // The duration is passed as the format argument of chat_voice_length.
        TextView textView = showText(holder, context, context.getString(com.im.R.string.chat_voice_length, elem().getDuration()));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(context);
            }
        });
    }

    private void play(final Context context) {
        String local = elem().getPath();
        // Only own messages use the element's local path. A received message always goes through
        // the cache.
        if (isSelf() && local != null && new File(local).isFile()) {
            ConversationHelper.getInstance().play(local);
            return;
        }
        final String cached = FileUtil.getFilePath(elem().getUuid());
        // The same uuid always maps to the same path, so a download is reused until the cache is
        // cleared.
        if (FileUtil.isCacheFileExist(elem().getUuid())) {
            ConversationHelper.getInstance().play(cached);
            return;
        }
        elem().getSoundToFile(cached, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed download shows the SDK's description as a toast and plays nothing.
                ToastUtil.show(context, desc);
            }

            @Override
            public void onSuccess() {
                ConversationHelper.getInstance().play(cached);
            }
        });
    }

    @Override
    public String getSummary() {
        return JGBaseApplication.getInstance().getString(com.im.R.string.summary_voice);
    }

    @Override
    public void save() {
    }
}
