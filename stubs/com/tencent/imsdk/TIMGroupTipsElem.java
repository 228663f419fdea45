// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a group event notice.
package com.tencent.imsdk;

public class TIMGroupTipsElem {

    /**
     * This is never set, so it is always 0 in this stub; in the SDK it comes from the received
     * notice.
     */
    private int tipsType;

    /** The kind of group event (join, quit, kick, info change...), as a code. */
    public int getTipsType() {
        return tipsType;
    }
}
