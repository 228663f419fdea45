// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): where a message is.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
