// Stand-in for Umeng Share (not served by any registry): the outcome of a platform sign-in
// (UMShareAPI.getPlatformInfo).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /** data holds the platform's user fields (uid/openid, name, gender, iconurl, tokens). */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
