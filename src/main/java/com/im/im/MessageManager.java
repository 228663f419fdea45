/*
 * A process-wide Observable that fans messages out to its observers. Messages the SDK pushes
 * arrive as a list through onNewMessages and are forwarded one at a time. Own sends come in
 * through onNewMessage, and onRefresh broadcasts null. Each notify is preceded by setChanged,
 * because java.util.Observable ignores notifyObservers otherwise.
 */
package com.im.im;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every message the IM SDK pushes, and every message the app sends, to the open chats
 * (MessageSender observers). A null notification asks them to refresh their rows (a status changed).
 */
public class MessageManager extends Observable implements TIMMessageListener {

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    /** The manager, listening to the SDK's new messages. */
    public static MessageManager getInstance() {
        // The listener is registered on every call, not once when the class loads.
        TIMManager.getInstance().addMessageListener(INSTANCE);
        return INSTANCE;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    public void onRefresh() {
        setChanged();
        notifyObservers(null);
    }
}
