// Stand-in for Umeng Share (not served by any registry): share/sign-in options.
package com.umeng.socialize;

public class UMShareConfig {

    /** Whether getPlatformInfo asks the user to authorize each time. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        // The flag is ignored in this stub.
        return this;
    }
}
