// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a user's profile. Only
// its type is needed so far (friendship callbacks).
package com.tencent.imsdk;

public class TIMUserProfile {
}
