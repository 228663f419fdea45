/*
 * Connects the chat screen to the parts that feed it. The first five methods deliver messages,
 * failures and drafts for display. The rest carry user requests from the input bar.
 */
package com.im.im;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * The chat screen as its input bar (ChatInput) and its sender (MessageSender) see it: what the
 * user asks for, and the messages to show.
 */
public interface ChatListener {

    /** A message of this conversation to append (sent or received); null only refreshes the rows. */
    void onNewMessage(TIMMessage message);

    /** A page of older messages, newest first. */
    void onHistoryMessages(List<TIMMessage> messages);

    void clearMessages();

    /**
     * Gives the SDK error code and text together with the message that failed.
     */
    void onSendFailed(int code, String desc, TIMMessage message);

    void onDraftLoaded(TIMMessageDraft draft);

    void sendText();

    void sendFace(String name);

    void pickImage();

    void takePhoto();

    void pickFile();

    void startVoiceRecording();

    void stopVoiceRecording();

    /**
     * Ends a recording by discarding it rather than finishing it; ChatInput itself only calls
     * start and stop.
     */
    void cancelVoiceRecording();
}
