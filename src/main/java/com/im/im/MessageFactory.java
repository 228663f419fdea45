/*
 * Picks the Message2 subclass for an IM message from the type of its first element alone; later
 * elements never affect the choice. A null or empty message, or an unlisted type, gives null, and
 * callers must skip that row.
 */
package com.im.im;

import com.tencent.imsdk.TIMMessage;

/** The row kind of an IM message, by its first element; null for kinds the chat doesn't show. */
public class MessageFactory {

    public static Message2 create(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
            // Face falls through to TextMessage, which writes face elements as bracketed names.
            // MediaMessage is reached from here only for Video.
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            case Video:
                return new MediaMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
