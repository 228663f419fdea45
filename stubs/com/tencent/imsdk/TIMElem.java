// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The element as the other side receives it (files are referred to by their upload). */
    TIMElem received() {
        return this;
    }
}
