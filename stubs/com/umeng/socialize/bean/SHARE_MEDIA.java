// Stand-in for Umeng Share (com.umeng.umsdk:share-core, not served by any registry): the share and
// sign-in platforms the app uses.
package com.umeng.socialize.bean;

/**
 * Holds only five of the real SDK's platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
