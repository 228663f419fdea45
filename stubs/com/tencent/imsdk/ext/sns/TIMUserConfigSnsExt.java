// Stand-in for the old Tencent IM SDK (ext.sns is missing from the served imsdk 5.1.62): user
// settings for friend-list storage, on top of a TIMUserConfig (message settings carried over).
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

public class TIMUserConfigSnsExt extends TIMUserConfigMsgExt {

    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    /**
     * Both friendship setters ignore their argument here, unlike the real ones, which set friend
     * storage and the listener.
     */
    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enabled) {
        return this;
    }

    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        return this;
    }
}
