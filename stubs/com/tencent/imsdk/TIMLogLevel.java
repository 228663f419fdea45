// Stand-in for the old Tencent IM SDK (TIM 3.x/4.x API; the served imsdk 5.1.62 lacks parts the
// app uses): SDK log levels.
package com.tencent.imsdk;

public enum TIMLogLevel {
    /**
     * Only WARN exists in this stub; the SDK's enum has more levels.
     */
    WARN
}
