// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): receives SDK log lines.
package com.tencent.imsdk;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
