// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a message, a list of
// elements. The sender builds it and hands it to TIMConversation.sendMessage; the IM service
// stamps it (sender, time, ids, status) and gives the receiver a copy of its own.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    final List<TIMElem> elems = new ArrayList<>();
    long uniqueId;
    long seq;
    long timestamp;
    String sender = "";
    boolean self = true;
    boolean read = true;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;

    /** 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** Seconds since the epoch; 0 until the message is sent or received. */
    public long timestamp() {
        return timestamp;
    }

    /** The same on the sender's and the receiver's copy. */
    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile as the IM service keeps it; null before the message is sent. */
    public TIMUserProfile getSenderProfile() {
        return sender.isEmpty() ? null : IMCloud.profile(sender);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The copy the receiver gets: the same elements (files by their upload), unread. */
    TIMMessage receivedCopy(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage();
        for (TIMElem elem : elems) {
            copy.elems.add(elem.received());
        }
        copy.uniqueId = uniqueId;
        copy.seq = seq;
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.self = false;
        copy.read = false;
        copy.status = TIMMessageStatus.SendSucc;
        copy.conversation = receiverConversation;
        return copy;
    }
}
