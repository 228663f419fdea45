// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): connection changes.
package com.tencent.imsdk;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
