// Stand-in for Umeng Share's UMShareAPI (not served by any registry). The share and sign-in
// platforms (WeChat, QQ, Weibo) are outside services not rebuilt here, so every sign-in answers
// as the SDK does when the platform's app is not installed: onStart, then onError with a message
// saying so ("没有安装..."). Nothing ever completes with made-up user data.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The config is ignored here; the real SDK applies it to later sign-ins.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    /** Signs in through the platform's app; answered asynchronously on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        // The real SDK opens the platform's app to sign in, but here every request ends with
        // onStart and then onError with a not-installed error, posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 0, notInstalled(platform));
            }
        });
    }

    /** Platform activities never run here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }

    /** The error every platform request ends with here. */
    static Throwable notInstalled(SHARE_MEDIA platform) {
        String app;
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            app = "微信";
        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            app = "QQ";
        } else if (platform == SHARE_MEDIA.SINA) {
            app = "微博";
        } else {
            app = String.valueOf(platform);
        }
        return new Throwable("没有安装" + app + "客户端 (the " + platform + " app is not installed)");
    }
}
