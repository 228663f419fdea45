/*
 * Wraps the Tencent IM SDK behind one shared instance: the user's signature is fetched from a
 * server endpoint, then passed with the user id to the SDK login, and the signature is saved only
 * after that login succeeds. autoLogin and relogin skip the server and reuse the id and sign
 * stored in SharedPrefs. Every login path reports to the single callback field, so whichever
 * callback was set last receives the result. init queries the user's own profile and enables
 * offline push; logout only logs its outcome.
 */
package com.brasanix.mitao.tencent.im;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.BaseRequestTask;
import com.im.config.ImConfig;
import com.im.entity.Result;
import com.fensato.www.lib.util.common.ImPrefs;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.tencent.listener.ImStatusListener;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.TXLog;

/**
 * IM SDK 操作管理类
 */
public class TencentImManager {

    public static final String TAG = TencentImManager.class.getSimpleName();
    /**
     * Shared by every login path and read when the SDK answers, not when login starts; while it is
     * null, login results are dropped.
     */
    private LoginCallback callback;

    private TencentImManager() {}

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static TencentImManager INSTANCE = new TencentImManager();
    }

    public static TencentImManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置登录监听
     */
    public void setCallback(@NonNull LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 清除登录监听
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 自动登录
     */
    public boolean autoLogin() {
        // Whether a user exists is judged by the uid key in ImPrefs, while the credentials come
        // from the separate SharedPrefs keys userID and sign.
        if (isUidMissing()) {
            return false;
        }
        // Returns true once login has been started, not once it succeeds; the outcome arrives
        // later through the callback.
        login3(SharedPrefs.getString2(JGBaseApplication.getInstance(), "userID"), SharedPrefs.getString2(JGBaseApplication.getInstance(), "sign"));
        return true;
    }

    // 检测用户是否登录
    public boolean isUidMissing() {
        // A missing uid yields the default "", so it counts as missing.
        return ((String) ImPrefs.get(JGBaseApplication.getInstance(), "uid", "")).isEmpty();

    }

    //获取userid
    public String getUserId(){

        // Any exception while reading prefs becomes "", which requestUserSign treats as no user.
        try {
            return SharedPrefs.getString2(JGBaseApplication.getInstance(),"userID");
        } catch (Exception e) {
            return "";
        }

    }
    /**
     * 更新用户sign
     */
    public void requestUserSign(Context context) {
        if (!getUserId().isEmpty()) {
            // The new sign flows on through requestSign into login3, so this also logs in again
            // and reports to whatever callback is set.
            requestSign(getUserId(),context);
        }
    }


    /**
     * 为用户请求sign并登录IM，结果交给callback
     */
    public void login(String userId, LoginCallback callback) {
        // Set before the request starts so the asynchronous result reaches this callback; any
        // earlier callback is replaced.
        setCallback(callback);
        requestSign(userId, JGBaseApplication.getInstance());
    }

    public void requestSign(final String userId,Context context) {
        BaseRequestTask<Result> requestTask = new BaseRequestTask<Result>(false, "api/uc/auth/tls/sign.json", context, Result.class) {
            @Override
            public void onSuccess(Result result) {
                // A response with no result body skips the login and is reported to the callback
                // as a login error.
                if(result.getResult()!=null){

                    // The fresh sign goes straight to login3, which stores it only if the SDK
                    // accepts it.
                    getInstance().login3(userId, result.getResult().getSign());
                } else if (TencentImManager.this.callback != null) {
                    TencentImManager.this.callback.onLoginError(-1, "empty sign result");
                }
            }
        };
        requestTask.addParam("sdkAppid", Integer.valueOf(ImConfig.sdkAppId));
        requestTask.addParam("memberId", userId);
        requestTask.execute();
    }

    /**
     * @param listener 通过监听状态查询用户信息是否有异常
     */
    public void queryUserInfo(final ImStatusListener listener) {
        // Exceptions thrown while starting the query are printed and swallowed, and the listener
        // is then never called.
        try{
            TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onSuccess(TIMUserProfile timUserProfile) {
                    onProfileLoaded(timUserProfile);
                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "queryUserInfo  failed  , " + i + " : " + s);
                    if(listener != null) {
                        // The listener receives the SDK error code and description unchanged.
                        listener.onStatusChanged(i , s);
                    }
                }

                public void onProfileLoaded(TIMUserProfile timUserProfile) {
                    Log.e(TAG, "queryUserInfo  success!");
                    Logger.log("sign==="+timUserProfile.getSelfSignature());
                    if(listener != null) {
                        // Status 0 with a null message signals that the profile loaded.
                        listener.onStatusChanged(0 , null);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 登录方法，传入参数分别为userId ，userSign
     *
     * @param userId
     * @param userSig
     */
    public void login3(@NonNull final String userId, @NonNull final String userSig) {
        // Runs asynchronously; both branches read the callback field at answer time, so a
        // setCallback or clearCallback in between changes who is told.
        TIMManager.getInstance().login(
                userId,
                userSig,
                //TIMCallBack回调
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        if (callback != null) {
                            callback.onLoginError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Saving only after success means a stored sign was accepted by the SDK at
                        // least once; autoLogin and relogin reuse it.
                        SharedPrefs.putString(JGBaseApplication.getInstance(),"sign",userSig);
                        if (callback != null) {
                            callback.onLoginSuccess();
                        }
                    }
                });
    }

    /**
     * 初始化一些属性，离线推送等。
     */
    public void init() {
       // The empty listener ignores the result; success or failure is only logged inside
       // queryUserInfo.
       getInstance().queryUserInfo(new ImStatusListener() {
            @Override
            public void onStatusChanged(int status, String msg) {

            }
        });
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /**
     * 登出IM
     */
    public void logout2() {

        // No callback is notified; success and failure are only written to the log.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TXLog.e(TAG, "IMLogout fail ：" + code + " msg " + desc);

            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IMLogout succ !");
            }
        });
    }

    /**
     * 被动登出IM
     */
    public void logoutQuietly() {
        // Does exactly what logout2 does.
        logout2();
    }

    public void relogin() {
        // Unlike autoLogin, there is no uid check, so empty stored values go straight to login3.
        login3(SharedPrefs.getString2(JGBaseApplication.getInstance(),"userID"), SharedPrefs.getString2(JGBaseApplication.getInstance(),"sign"));
    }

    /**
     * onLoginError receives either the SDK's code and description or -1 with "empty sign result"
     * when the sign response has no result body.
     */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(int code, String desc);
    }

}
