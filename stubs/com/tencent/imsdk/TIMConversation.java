// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a conversation of the
// signed-in user with one peer. Its messages are kept by the IM service (IMCloud) per user; the
// read/unread, history and draft calls are in ext.message.TIMConversationExt.
package com.tencent.imsdk;

public class TIMConversation {

    final TIMManager device;
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(TIMManager device, String owner, TIMConversationType type, String peer) {
        this.device = device;
        this.owner = owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stores the message in this conversation at once (status Sending), then, on the main thread,
     * hands it to the IM service: files are uploaded, texts checked, and the peer gets its copy
     * (pushed to its listeners if it is signed in). The callback gets the message, or error 6014
     * (not signed in), 6004 (a file that isn't there) or 80001 (a word the service refuses).
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        IMCloud.send(this, msg, callback);
    }

    String owner() {
        return owner;
    }
}
