// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the result of a call
// that returns a value (a sent message, a page of history, a profile), called on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
