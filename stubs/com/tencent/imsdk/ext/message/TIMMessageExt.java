// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the read state of a
// message and its removal from the signed-in user's store.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageAccess;

public class TIMMessageExt {

    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Read by this user: a received message until its conversation is marked read; own ones are. */
    public boolean isRead() {
        return TIMMessageAccess.isRead(msg);
    }

    /** Deletes the message from this user's conversation (the peer's copy stays); status HasDeleted. */
    public boolean remove() {
        return TIMMessageAccess.remove(msg);
    }
}
