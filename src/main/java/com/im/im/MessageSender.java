/*
 * Ties one chat screen (a ChatListener) to one IM conversation, identified by type and peer. init
 * registers with MessageManager and loads the draft and the first page. destroy must be called to
 * unregister; otherwise the singleton keeps this sender and its view. A sent message reaches the
 * view twice: at once through the manager, then as a null refresh when the SDK answers. update
 * filters the manager's broadcasts to this conversation.
 */
package com.im.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The conversation behind one chat screen: sends its messages, loads its history page by page,
 * keeps its draft, and passes the chat the messages of this conversation (marking received ones
 * read, as the user sees them).
 */
public class MessageSender implements Observer {

    /**
     * Messages fetched per history request.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatListener view;
    private final String peer;
    private final TIMConversationType type;

    public MessageSender(ChatListener view, String peer, TIMConversationType type) {
        this.view = view;
        // A null peer becomes empty, so peer.equals in update never throws.
        this.peer = peer == null ? "" : peer;
        this.type = type;
    }

    /** Taken anew on each use, so a chat opened before the IM login still talks as the signed-in user. */
    private TIMConversation conversation() {
        // Looked up through TIMManager on every call instead of being kept in a field.
        return TIMManager.getInstance().getConversation(type, peer);
    }

    /** Starts listening, shows the draft and the latest page. */
    public void init() {
        MessageManager.getInstance().addObserver(this);
        TIMConversationExt ext = new TIMConversationExt(conversation());
        if (ext.hasDraft()) {
            view.onDraftLoaded(ext.getDraft());
        }
        // Null asks for the newest page.
        loadHistory(null);
    }

    /** The page older than last (the latest for null). */
    public void loadHistory(TIMMessage last) {
        // An error is dropped, so the view simply receives no page.
        new TIMConversationExt(conversation()).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.onHistoryMessages(messages);
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The view gets the original message object; the refresh that follows re-binds
                // rows, which read its status.
                view.onSendFailed(code, desc, message);
                MessageManager.getInstance().onRefresh();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                MessageManager.getInstance().onRefresh();
            }
        });
        // Shown at once, with its sending state.
        MessageManager.getInstance().onNewMessage(message);
    }

    /** Keeps the message's elements as the conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation());
        if (message == null) {
            ext.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        // Every element is copied, so mixed text and emoticons come back whole through
        // TextMessage.parseDraftElems.
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        ext.setDraft(draft);
    }

    /** Leaving the screen: everything shown counts as read. */
    public void pause() {
        new TIMConversationExt(conversation()).setReadMessage(null, null);
    }

    public void destroy() {
        MessageManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null broadcast is the refresh signal. Every open chat passes it on as
        // onNewMessage(null), whatever its conversation.
        if (data == null) {
            view.onNewMessage(null);
            return;
        }
        TIMMessage message = (TIMMessage) data;
        TIMConversation conversation = message.getConversation();
        // Type and peer must both match. The same peer in another conversation type is ignored.
        if (conversation == null || conversation.getType() != type || !peer.equals(conversation.getPeer())) {
            return;
        }
        view.onNewMessage(message);
        // Only the peer's messages are marked read, each one as it arrives while this chat
        // listens.
        if (!message.isSelf()) {
            new TIMConversationExt(conversation()).setReadMessage(message, null);
        }
    }
}
