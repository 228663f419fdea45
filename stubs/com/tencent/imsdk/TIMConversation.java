// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a conversation. Only
// its type is needed so far (the refresh listener's list).
package com.tencent.imsdk;

public class TIMConversation {
}
