// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): unread count, read
// marks, the latest messages, history pages and the draft of a conversation, read from the
// signed-in user's store at the IM service.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageAccess;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Received messages not yet marked read. */
    public long getUnreadMessageNum() {
        return TIMMessageAccess.unread(conversation);
    }

    /** Marks every received message up to lastRead (all of them for null) read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        TIMMessageAccess.markRead(conversation, lastRead, callback);
    }

    /** The latest count messages, newest first (from the local store, at once). */
    public List<TIMMessage> getLastMsgs(long count) {
        return TIMMessageAccess.before(conversation, null, (int) count);
    }

    /** A page of count messages older than lastMsg (the latest for null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMMessageAccess.page(conversation, lastMsg, count, callback);
    }

    /** Keeps draft with the conversation; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        TIMMessageAccess.setDraft(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return (TIMMessageDraft) TIMMessageAccess.getDraft(conversation);
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }
}
