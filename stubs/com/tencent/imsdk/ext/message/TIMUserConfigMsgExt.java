// Stand-in for the old Tencent IM SDK (TIM API; imsdk 5.1.62 lacks this constructor): user
// settings for message storage, on top of a TIMUserConfig.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {

    private boolean storage = true;
    private boolean readReceipt;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
        if (config instanceof TIMUserConfigMsgExt) {
            storage = ((TIMUserConfigMsgExt) config).storage;
            readReceipt = ((TIMUserConfigMsgExt) config).readReceipt;
        }
    }

    public TIMUserConfigMsgExt enableStorage(boolean enabled) {
        this.storage = enabled;
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enabled) {
        this.readReceipt = enabled;
        return this;
    }
}
