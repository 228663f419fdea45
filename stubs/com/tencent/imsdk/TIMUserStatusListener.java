// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the signed-in user's
// status changes.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    /** Signed in elsewhere and pushed off this device. */
    void onForceOffline();

    void onUserSigExpired();
}
