// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the result of a call
// that returns nothing (login, logout, mark read...), called on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
