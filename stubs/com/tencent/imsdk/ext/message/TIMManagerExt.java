// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the signed-in user's
// conversation list, from what was sent and received (the latest first).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageAccess;

import java.util.List;

public class TIMManagerExt {

    private static final TIMManagerExt instance = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** The conversations that hold messages; empty when no one is signed in. */
    public List<TIMConversation> getConversationList() {
        return TIMMessageAccess.conversations(TIMManager.getInstance());
    }
}
