// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): group event notices.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
