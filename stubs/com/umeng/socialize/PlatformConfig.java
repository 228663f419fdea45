// Stand-in for Umeng Share (not served by any registry): the app keys of the share platforms. They
// are only kept; no platform is contacted here.
package com.umeng.socialize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {

    private static final Map<String, String[]> keys = Collections.synchronizedMap(new HashMap<String, String[]>());

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        keys.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qq", new String[]{appId, appKey});
    }
}
