// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): kinds of conversation.
// Only one-to-one (C2C) conversations are carried by this stand-in.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
