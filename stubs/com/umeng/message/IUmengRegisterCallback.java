// Stand-in for Umeng Push (com.umeng.umsdk:push 6.0.1 lacks PushAgent.setDebugMode): the outcome
// of registering for push.
package com.umeng.message;

public interface IUmengRegisterCallback {

    /** deviceToken: the token push messages are addressed to. */
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDescription);
}
