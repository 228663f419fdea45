/*
 * Sets up process-wide services once when the app starts: the WeChat API, push registration that
 * saves the device token, the clipboard service, the app directory, share platform keys, Fresco,
 * the Tencent IM SDK, the pay manager and, when the feature flag allows, crash capture. Static
 * fields expose the application context, the clipboard manager and the external files directory to
 * the rest of the app. Order inside onCreate matters: externalDir is assigned before initIm reads
 * it for the IM log path, and the IM SDK is initialised before its user configuration is applied.
 */
package com.brasanix.mitao.base;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.BaseApplication;
import com.fensato.www.config.FeatureFlags;
import com.im.config.ImConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.utils.pay.PayManager;
import com.brasanix.mitao.utils.crash.CrashHandler;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendGroup;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.List;

public class JGBaseApplication extends BaseApplication {
    /**
     * Created and registered in onCreate; getWxApi creates it again if it is null.
     */
    private IWXAPI wxApi;  // 微信支付服务
    /**
     * Returns the stored context cast to this class; it is null until onCreate runs.
     */
    public static JGBaseApplication getInstance(){
        return (JGBaseApplication) appContext;
    }
    public static ClipboardManager clipboardManager;
    private static Context appContext;
    /**
     * Filled from getExternalFilesDir, which can return null when external storage is unavailable;
     * initIm wraps its use in a try block.
     */
    public static File externalDir;
    public static boolean debugMode = false;
    public static boolean flag = false;
    @Override
    public void onCreate() {
        super.onCreate();

        // Set before push registration because the success callback writes the token through
        // appContext; it is reassigned from getApplicationContext further down.
        appContext = this;

        //最好放到 Application oncreate执行
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
        wxApi.registerApp(AppConfig.WX_APP_ID);  // 向微信平台注册应用id

        /**************** 友盟推送服务 ****************/
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.setDebugMode(false);//正式上线关闭
        // Registration is asynchronous; on success the device token is saved under "device_token",
        // and a failure is only logged.
        mPushAgent.register(new IUmengRegisterCallback() {
            //设备号回调
            @Override
            public void onSuccess(String s) {
                //向SharePres 中存储DeviceToken
                SharedPrefs.putString(appContext, "device_token", s);
                Logger.log("deviceToken success==" + s);
            }
            //错误码回调
            @Override
            public void onFailure(String s, String s1) {
                Logger.log("deviceToken failure==");
            }
        });

        //初始化ClipboardManager
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //检查外部存储默认目录
        File file = new File(AppConfig.APP_DIR);
        // Creates the app directory together with any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }
        try{
            Logger.debug("11111111");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Logger.debug("11111111");
                }
            }.start();
        }catch(Exception e){
            Logger.debug("000000000");
        }
        /************** 友盟分享配置 *******************/

        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        /********** 全局的Context对象 ********/
        appContext = getApplicationContext();

        //初始化外部存储目录
        externalDir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);

        // Downsampling lets Fresco shrink large images while decoding, lowering memory use.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build());

        // Must come after externalDir is assigned, because the IM log path is taken from it.
        initIm();
        PayManager.getInstance(this);
        //开启BUG捕获上传功能
        if (FeatureFlags.crashReportingEnabled) {
            // Crash capture is attached only when the feature flag is on.
            CrashHandler.getInstance().init(this);
        }

    }

    /**
     * Falls back to creating and registering the API if it is null when requested.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
            wxApi.registerApp(AppConfig.WX_APP_ID);  // 向微信平台注册应用id
        }
        return wxApi;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are loaded before any
        // start-up code needs their classes.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases Fresco; Android calls onTerminate only in emulated processes, never on real
        // devices.
        Fresco.shutDown();
    }




    /**
     * Holds the SDK singleton fetched in initIm; initImUserConfig fetches the singleton again on
     * its own.
     */
    TIMManager imManager;
    /**
     * Builds the SDK config with warning-level logging, console printing and crash reporting off,
     * and the log path under externalDir, then starts the SDK and applies the user configuration.
     */
    private void initIm() {
        imManager=TIMManager.getInstance();
        // 初始化 SDK 基本配置（IM SDK app id, the one ImConfig keeps for the sign server too）
        TIMSdkConfig config = new TIMSdkConfig(Integer.valueOf(ImConfig.sdkAppId))
                .setLogLevel(TIMLogLevel.WARN)//输出日志等级
                .setLogListener(new TIMLogListener() {
                    // Log entries handed to this listener are dropped.
                    @Override
                    public void log(int level, String tag, String msg) {
                    }});
        config.enableLogPrint(false);
        try {
            // If externalDir is null, the exception is swallowed and no log path is set.
            config.setLogPath(externalDir.getAbsolutePath());

        }catch (Exception e){}
        config.enableCrashReport(false);

        // 初始化 SDK
        imManager.init(this, config);

        // 设置用户配置
        initImUserConfig();
        initReserved();

    }
    /**
     * 用户set相关配置
     */
    private void initImUserConfig(){
        // 设置用户配置
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    // Another device took over the login: an Intent with action
                    // "ACTION_FORCEOFFLINE" is broadcast for any registered receiver to handle;
                    // the expired-signature callback does nothing.
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线 掉线提示
                        appContext.sendBroadcast(new Intent("ACTION_FORCEOFFLINE"));
                    }
                    @Override
                    public void onUserSigExpired() {
                    }
                })

                .setConnectionListener(new TIMConnListener() {
                    // The connection, group-tip and refresh callbacks only write log lines under
                    // the "setUserConfig" tag.
                    @Override
                    public void onConnected() {
                        Log.i("setUserConfig", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i("setUserConfig", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i("setUserConfig", "onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener(){
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i("setUserConfig", "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("setUserConfig", "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i("setUserConfig", "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        // 打开消息存储
        TIMUserConfigMsgExt msgCfg = new TIMUserConfigMsgExt(userConfig)
                .enableStorage(true)
                .enableReadReceipt(true);
        // 开启关系链存储
        TIMUserConfigSnsExt snsCfg = new TIMUserConfigSnsExt(msgCfg)
                .enableFriendshipStorage(true)
                .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
                    // Each friendship callback only logs. The configs wrap one another, so passing
                    // snsCfg to setUserConfig applies the user, message-storage and friendship
                    // settings together.
                    @Override
                    public void OnAddFriends(List<TIMUserProfile> timUserProfiles) {
                        Log.i("setUserConfig", "OnAddFriends");
                    }

                    @Override
                    public void OnDelFriends(List<String> list) {
                        Log.i("setUserConfig", "OnDelFriends");
                    }

                    @Override
                    public void OnFriendProfileUpdate(List<TIMUserProfile> list) {
                        Log.i("setUserConfig", "OnFriendProfileUpdate");
                    }

                    @Override
                    public void OnAddFriendReqs(List<TIMSNSChangeInfo> list) {
                        Log.i("setUserConfig", "OnAddFriendReqs");
                    }

                    @Override
                    public void OnAddFriendGroups(List<TIMFriendGroup> list) {
                        Log.i("setUserConfig", "OnAddFriendGroups");
                    }

                    @Override
                    public void OnDelFriendGroups(List<String> list) {
                        Log.i("setUserConfig", "OnDelFriendGroups");
                    }

                    @Override
                    public void OnFriendGroupUpdate(List<TIMFriendGroup> list) {
                        Log.i("setUserConfig", "OnFriendGroupUpdate");
                    }
                });

        // 应用 用户配置到腾讯聊天
        TIMManager.getInstance().setUserConfig(snsCfg);
    }
    private void initReserved() {
    }
}
