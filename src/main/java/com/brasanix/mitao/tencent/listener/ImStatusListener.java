/*
 * Callback that reports the IM account's state changes to its listener.
 */
package com.brasanix.mitao.tencent.listener;

/** The state of the IM account: status 0 (msg null) when the profile loads, else the SDK's error. */
public interface ImStatusListener {

    void onStatusChanged(int status, String msg);
}
