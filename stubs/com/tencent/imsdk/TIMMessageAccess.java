// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the bridge from the ext
// packages (TIMConversationExt, TIMMessageExt, TIMManagerExt) to the store kept by IMCloud. Not
// an SDK class; the ext classes call it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public final class TIMMessageAccess {

    private TIMMessageAccess() {
    }

    public static boolean isRead(TIMMessage msg) {
        return msg.self || msg.read;
    }

    public static boolean remove(TIMMessage msg) {
        if (msg.conversation == null) {
            return false;
        }
        synchronized (IMCloud.class) {
            boolean removed = IMCloud.conversation(msg.conversation).messages.remove(msg);
            msg.status = TIMMessageStatus.HasDeleted;
            return removed;
        }
    }

    public static long unread(TIMConversation conversation) {
        synchronized (IMCloud.class) {
            long count = 0;
            for (TIMMessage msg : IMCloud.conversation(conversation).messages) {
                if (!isRead(msg)) {
                    count++;
                }
            }
            return count;
        }
    }

    public static void markRead(TIMConversation conversation, TIMMessage lastRead, final TIMCallBack callback) {
        synchronized (IMCloud.class) {
            List<TIMMessage> messages = IMCloud.conversation(conversation).messages;
            long upTo = lastRead == null ? Long.MAX_VALUE : lastRead.seq;
            for (TIMMessage msg : messages) {
                if (msg.seq <= upTo) {
                    msg.read = true;
                }
            }
        }
        IMCloud.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Up to count messages older than last (the latest for null), newest first. */
    public static List<TIMMessage> before(TIMConversation conversation, TIMMessage last, int count) {
        synchronized (IMCloud.class) {
            List<TIMMessage> messages = IMCloud.conversation(conversation).messages;
            int end = last == null ? messages.size() : messages.indexOf(last);
            if (end < 0) {
                end = 0;
                for (TIMMessage msg : messages) {
                    if (msg.seq < last.seq) {
                        end++;
                    }
                }
            }
            List<TIMMessage> page = new ArrayList<>();
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
            return page;
        }
    }

    public static void page(TIMConversation conversation, TIMMessage last, int count,
                            final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = before(conversation, last, count);
        IMCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    public static void setDraft(TIMConversation conversation, Object draft) {
        synchronized (IMCloud.class) {
            IMCloud.conversation(conversation).draft = draft;
        }
    }

    public static Object getDraft(TIMConversation conversation) {
        synchronized (IMCloud.class) {
            return IMCloud.conversation(conversation).draft;
        }
    }

    public static List<TIMConversation> conversations(TIMManager device) {
        List<TIMConversation> list = new ArrayList<>();
        String owner = device.getLoginUser();
        if (owner.isEmpty()) {
            return list;
        }
        for (IMCloud.Conversation conversation : IMCloud.conversations(owner)) {
            list.add(new TIMConversation(device, owner, conversation.type, conversation.peer));
        }
        return list;
    }
}
