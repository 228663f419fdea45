// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): whether the signed-in
// user gets offline pushes. Kept by TIMManager; there is no push channel on this machine.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
