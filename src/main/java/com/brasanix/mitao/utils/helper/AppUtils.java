/*
 * Static helpers shared by the app's screens: opening activities with string extras, building
 * CustomDialog prompts that call back a listener, asking the server for an app update, small
 * string, URL and image-size utilities, and starting an IM chat. Most methods stand alone. The
 * exceptions are that openAuthorPage routes through isCurrentUser, contactGuwen ends in startChat,
 * and fixImmLeak installs ImmLeakListener instances through activity lifecycle callbacks. The only
 * mutable state is the static lastContactTime, which contactGuwen reads and writes to throttle
 * repeated taps. Call fixImmLeak once with the Application, because each call registers another
 * set of lifecycle callbacks.
 */
package com.brasanix.mitao.utils.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.im.activity.IMChatActivity;
import com.im.config.ApiConfig;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.ExpertActivity;
import com.brasanix.mitao.activity.center.MyDiaryListActivity;
import com.brasanix.mitao.activity.center.UserDiaryListActivity;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.column.GuwenData;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.fensato.www.lib.util.common.ToastHelper;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnSwipeListener;
import com.brasanix.mitao.utils.update.ResultMsg;
import com.brasanix.mitao.utils.update.VersionUpdateUtil;
import com.brasanix.mitao.views.ElasticInterpolator;
import com.brasanix.mitao.views.popup.PayModePopup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @描述 APP Utils
 */

public class AppUtils {
    /**
     * Passes uid as the "uid" extra, with the same two navigator flags as openUserDiaryList and
     * openExpertList.
     */
    public static void openMyDiaryList(Activity activity, String uid) {
        ActivityNavigator.startActivity(activity, MyDiaryListActivity.class, false, true, "uid", uid);
    }

    public static void openUserDiaryList(Activity activity, String uid) {
        ActivityNavigator.startActivity(activity, UserDiaryListActivity.class, false, true, "uid", uid);
    }

    /** An author's page: the own diary list for the current user, the author's diaries otherwise. */
    public static void openAuthorPage(Activity activity, String uid) {
        // isCurrentUser calls uid.equals, so a null uid throws once a user ID is stored.
        if (isCurrentUser(activity, uid)) {
            openMyDiaryList(activity, uid);
        } else {
            openUserDiaryList(activity, uid);
        }
    }

    public static void openExpertList(Activity activity, String uid) {
        ActivityNavigator.startActivity(activity, ExpertActivity.class, false, true, "uid", uid);
    }

    /**
     * All four values go in as string extras named after their parameters, with both navigator
     * flags false, unlike the list screens.
     */
    public static void openDiaryDetails(Activity activity, String id, String createTime, String goodsCode, String noteUserId) {
        ActivityNavigator.startActivity(activity, DiaryDetailsActivity.class, false, false,
                "id", id, "createTime", createTime, "goodsCode", goodsCode, "noteUserId", noteUserId);
    }

    /**
     * The stored "isLogin" flag decides the first navigator flag. When it is set, the flag is
     * cleared before navigating, so a second call takes the else branch and passes false.
     */
    public static void openLoginSplash(Activity activity) {
        if (SharedPrefs.getBoolean2(activity.getApplicationContext(), "isLogin")) {
            SharedPrefs.putBoolean(activity.getApplicationContext(), "isLogin", false);
            ActivityNavigator.startActivity(activity, LoginSplashActivity.class, true, true);
        } else {
            ActivityNavigator.startActivity(activity, LoginSplashActivity.class, false, true);
        }
    }

    /**
     * 除 \0、\t、\n、\r 以外的控制字符，以及 0xD800 及以上的字符返回 true
     *
     * @param c
     * @return
     */
    public static boolean isValidXmlChar(char c) {
        // Worked cases: 0x01 passes the first clause and gives true, 0x41 ('A') fails every clause
        // and gives false, and 0xE000 matches the second range and gives true.
        return ((c != 0x0) &&
                (c != 0x9) &&
                (c != 0xA) &&
                (c != 0xD) &&
                ((c < 0x20) || (c > 0xD7FF))) ||
                ((c >= 0xE000) && (c <= 0xFFFD)) ||
                ((c >= 0x10000) && (c <= 0x10FFFF));
    }

    /**
     * 检测App是否有更新提示
     */
    public static void checkAppUpdate(final Context context, final boolean showLatestToast) {
        // Any exception while reading the package info or building and sending the request is
        // caught below and only printed, so no request goes out in that case.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApiRequest<ResultMsg> request = new ApiRequest<ResultMsg>(ApiConfig.CHECK_VERSION, context, ResultMsg.class) {
                @Override
                public void onSuccess(ResultMsg resultMsg) {
                    // Only tag 0 is handled. Any other tag, and any exception from showing the
                    // dialog, ends silently with no toast.
                    if (resultMsg.tag == 0) {
                        final List<ResultMsg.result> list = resultMsg.getResult();
                        Log.e("TAG", String.valueOf(list));
                        try {
                            // The first result entry alone supplies the download link and its
                            // isForce value. The "latest version" toast appears only when the list
                            // is empty or null and the caller asked for it.
                            if (null != list && list.size() > 0) {
                                VersionUpdateUtil.ShowDownloadApkDialog(list.get(0).apkDownloadLink, context, list.get(0).isForce);
                            } else {
                                if (showLatestToast) {
                                    ToastHelper.show(context, "当前已是最新版本");
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            Logger.info(packageInfo.versionCode + "");
            // The server compares against the numeric versionCode, sent as a string, together with
            // the OS release string.
            request.addParam("appVersion", packageInfo.versionCode + "");
            request.addParam("osVersion", android.os.Build.VERSION.RELEASE);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName from the application singleton's package info. A failed lookup leaves
     * version as "".
     */
    public static String getAppVersionName() {
        PackageInfo pi = null;
        String version = "";
        PackageManager pm = JGBaseApplication.getInstance().getPackageManager();
        try {
            pi = pm.getPackageInfo(JGBaseApplication.getInstance().getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first character of versionName is dropped, so "V2.3" gives "2.3". A null or empty
        // name gives "".
        return !TextUtils.isEmpty(version) ? version.substring(1) : "";

    }

    /**
     * 获取url链接中的参数
     *
     * @param url
     * @return
     */
    public static String getQueryParam(String url, String flagParam) {
        // indexOf returns -1 when there is no '?', so the +1 keeps the whole string. Otherwise
        // only the text after the first '?' is scanned.
        url = url.substring(url.indexOf("?") + 1);
        String strResult = "";
        for (String s : url.split("&")) {
            Logger.debug("str===" + s);

            // The match is a substring test on the whole "key=value" pair, so the first pair that
            // contains flagParam anywhere wins. Example: "x?id=5&pid=7" with "pid" skips "id=5"
            // and returns "7". If no pair matches, "" is returned.
            if (s.contains(flagParam)) {
                strResult = s.replace(flagParam + "=", "");
                break;
            }
        }

        return strResult;
    }

    /**
     * The positive button runs the listener before dismissing and the negative button only
     * dismisses. aListener is called without a null check, so it must be non-null.
     */
    public static void showConfirmDialog(Context context, String message, final OnCompleteListener aListener) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aListener.onComplete();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** A message with one "知道了" button, which closes it and then runs the listener. */
    public static void showMessageDialog(Context context, String message, final OnCompleteListener aListener) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                aListener.onComplete();
            }
        });
        builder.create().show();
    }


    /**
     * Both buttons report to the listener before dismissing: "去获取" calls onStart and "取消" calls
     * onStop. A null listener throws on either click.
     */
    public static void showFetchDialog(Context context, String message, final OnSwipeListener aListener) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("去获取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aListener.onStart();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aListener.onStop();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Like showConfirmDialog, but with the app icon and a "继续" label. The listener runs only on
     * the positive button.
     */
    public static void showContinueDialog(Context context, String message, final OnCompleteListener aListener) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setMessage(message);
        builder.setIconResource(R.drawable.icon_meetao);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aListener.onComplete();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 在指定控件底部弹出支付弹窗
     *
     * @param view
     * @param context
     * @param totalPrice
     * @param payPrice
     */
    public static PayModePopup showPopupAt(View view, Context context, double totalPrice, double payPrice, PayModePopup.PayConfirmListener payCallback) {
        // totalPrice goes to setPayAmount and payPrice to setBalance. The popup is anchored at the
        // bottom centre of view's window and returned so the caller can dismiss it.
        PayModePopup mPasswordEditPopup = new PayModePopup(context);
        mPasswordEditPopup.setPayAmount(totalPrice);
        mPasswordEditPopup.setBalance(payPrice);
        mPasswordEditPopup.setPayCallback(payCallback);
        mPasswordEditPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return mPasswordEditPopup;
    }

    /**
     * 隔几个字符串读一个字符串
     *
     * @param str
     * @param in
     * @return
     */
    public static String pickOddChars(String str, StringBuffer in) {
        //获取字符串中的奇数个字符存入sb
        // The bound leaves out the last character, as the server's sign check expects.
        for (int i = 1; i < str.length(); i++) {
            //在单数循环时执行
            if (i % 2 != 0) {
                // Only odd i reach here, so indexes 0, 2, 4 … up to length-2 are read. "abcdef"
                // appends "ace", and "abcde" appends "ac".
                in.append(str.charAt(i - 1));
            }
        }
        // Returns the whole buffer, so any text the caller placed in it earlier comes first.
        return in.toString();
    }

    /**
     * 将*符号替换从指定位置字符串
     *
     * @param str
     */
    public static String maskMiddle(String str) {
        StringBuffer strBuff = new StringBuffer(str);
        // Characters 3 to 6 become "****": "abcdefghijk" gives "abc****hijk". StringBuffer.replace
        // clamps the end, so "abcde" gives "abc****". Strings shorter than 3 characters throw.
        return strBuff.replace(3, 7, "****").toString();
    }

    /**
     * 获取图片宽高
     *
     * @param imagePath
     * @return
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Rotation is read first so the swap below can report the size as the image is displayed,
        // not as it is stored.
        int rotation = getImageRotation(imagePath);
        // 设置为true,decodeFile先不创建内存不返回bitmap只返回bitmap的宽高等信息到options
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 如果这张照片被旋转了90或270度,宽高需要相反
        if (rotation == 90 || rotation == 270) {
            // For a 4000x3000 file tagged ROTATE_90, this returns {3000, 4000}.
            return new int[]{options.outHeight, options.outWidth};
        } else {
            return new int[]{options.outWidth, options.outHeight};
        }
    }

    /**
     * 获取照片被旋转的角度
     *
     * @param imagePath
     * @return
     */
    public static int getImageRotation(String imagePath) {
        // Stays 0 for a normal orientation, a missing tag, flipped or transposed orientations, and
        // an EXIF read failure.
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * Installs per-activity focus tracking that releases the InputMethodManager's private
     * served-view reference once that view's window is gone. It works through reflection on
     * mServedView, mH and finishInputLocked.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void fixImmLeak(Application app) {
        // Work around Android IMM leak
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        // Together with the previous check, this limits the work to API levels 15 through 23.
        // Other levels return without registering anything.
        if (Build.VERSION.SDK_INT > 23) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        Field servedViewField;
        Field lockField;
        Method finishInputMethod;

        try {
            // All four members must be found. If any lookup fails, the method logs and returns
            // before any callbacks are registered.
            servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            lockField = InputMethodManager.class.getDeclaredField("mH");
            lockField.setAccessible(true);
            finishInputMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputMethod.setAccessible(true);

            Method focusIn =
                    InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusIn.setAccessible(true);
        } catch (NoSuchMethodException | NoSuchFieldException unexpected) {
            Log.e("IMMLeaks", "Unexpected reflection exception", unexpected);
            return;
        }

        // Each created activity gets its own ImmLeakListener on its root view's tree observer. The
        // other lifecycle callbacks do nothing.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ImmLeakListener listener = new ImmLeakListener(imm, lockField, servedViewField, finishInputMethod);
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(listener);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Follows focus. A focus change moves an attach listener onto the newly focused view. When
     * that view detaches, one idle-time check runs under the IMM's mH monitor: the IMM's served
     * view is re-watched, focus is moved to a decor view that is still attached, or
     * finishInputLocked clears the input session.
     */
    static class ImmLeakListener implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {
        private final InputMethodManager imm;
        private final Field lockField;
        private final Field servedViewField;
        private final Method finishInputMethod;

        ImmLeakListener(InputMethodManager imm, Field lockField, Field servedViewField, Method finishInputMethod) {
            this.imm = imm;
            this.lockField = lockField;
            this.servedViewField = servedViewField;
            this.finishInputMethod = finishInputMethod;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus is ignored, so the previously watched view keeps its attach
            // listener.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            // A focus change cancels any check still waiting from an earlier detach.
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Removing the idle handler before adding it keeps at most one pending check per
            // listener.
            v.removeOnAttachStateChangeListener(this);
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public boolean queueIdle() {
            checkFocusedView();
            // Returning false removes this handler after one run, so each detach triggers exactly
            // one check.
            return false;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        private void checkFocusedView() {
            try {
                // mServedView is read, and finishInputLocked is called, while holding the monitor
                // of the IMM's mH object.
                synchronized (lockField.get(imm)) {
                    View servedView = (View) servedViewField.get(imm);
                    if (servedView == null) {
                        return;
                    }

                    // Window visibility other than GONE is taken to mean the served view is still
                    // attached.
                    boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                    if (servedViewAttached) {
                        // Removing before adding stops repeated checks from stacking duplicate
                        // attach listeners on the same view.
                        servedView.removeOnAttachStateChangeListener(this);
                        servedView.addOnAttachStateChangeListener(this);
                    } else {
                        Activity activity = findActivity(servedView.getContext());
                        if (activity == null || activity.getWindow() == null) {
                            // With no owning activity or window, nothing can take focus, so the
                            // IMM's current input is finished instead.
                            finishInputMethod.invoke(imm);
                            return;
                        }

                        View decorView = activity.getWindow().peekDecorView();
                        boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                        if (!windowAttached) {
                            finishInputMethod.invoke(imm);
                            return;
                        }

                        // Moving focus to the still-attached decor view makes the IMM serve a
                        // different view.
                        decorView.requestFocusFromTouch();
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e("IMMLeaks", "Unexpected reflection exception", e);
            }
        }

        private Activity findActivity(Context context) {
            // Unwraps the ContextWrapper chain until it finds an Activity. It returns null at an
            // Application, at a context that is not a wrapper, or at a wrapper whose base is
            // itself, and the last case prevents an endless loop.
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    return (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) context).getBaseContext();
                    if (baseContext == context) {
                        return null;
                    }
                    context = baseContext;
                } else {
                    return null;
                }
            }
            return null;
        }
    }

    public static boolean enabled = true;

    /**
     * 获取屏幕宽度
     *
     * @param mContext
     * @return 宽度px
     */
    public static int getScreenWidth(Context mContext) {
        // Size in pixels as reported by getMetrics for the default display of the given context's
        // window service.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度
     *
     * @param mContext
     * @return
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 图片resourceUrl追加尺寸后缀
     *
     * @param resourceUrl 图片地址
     * @param width       指定宽度
     * @param height      指定高度
     */
    public static String appendImageSize(String resourceUrl, int width, int height) {
        String imagePath = "";
        // Only non-empty URLs containing "group1/M00" are changed. For example,
        // ".../group1/M00/a.png" with 200 and 100 becomes ".../group1/M00/a.png_200x100.jpg".
        // Other URLs pass through, and null becomes "".
        if (TextUtils.isEmpty(resourceUrl)) {
            imagePath = "";
        } else {
            imagePath = resourceUrl;
            if (imagePath.contains("group1/M00")) {
                imagePath = imagePath + "_" + width + "x" + height + ".jpg";
            }
        }
        return imagePath;
    }

    /**
     * 显示带有弹性缩放效果的 View，动画结束后隐藏
     */
    public static void showWithScaleAnimation(final View view) {
        // The view is made visible, scaled from half size to full over 1000 ms with an elastic
        // curve, and then hidden.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.5f, 1});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.5f, 1});

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(1000);
        animSet.setInterpolator(new ElasticInterpolator(0.3f));
        animSet.playTogether(scaleX, scaleY);
        animSet.start();
        // onAnimationEnd also fires after a cancel, so the view ends GONE either way.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

    }

    /**
     * 是否为当前用户
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isCurrentUser(Context context, String uid) {
        // True only when a non-empty "userID" is stored and equals uid.
        if (!TextUtils.isEmpty(SharedPrefs.getString2(context, "userID")) && uid.equals(SharedPrefs.getString2(context, "userID"))) {
            return true;
        }
        return false;
    }

    /**
     * 3秒内联系只能点击一次顾问
     */
    private static long lastContactTime = 0;
    /**
     * With a 3000 ms interval, a call at t passes, a call at t+2000 is refused, and a call at
     * t+3001 passes. A call at exactly t+3000 is refused because the comparison is strict.
     */
    private static long minIntervalMs = 3000;

    /**
     * 联系顾问
     */
    public static void contactGuwen(final Context context) {
        // A refused call leaves lastContactTime unchanged, so the window is measured from the last
        // accepted call. The first call always passes because the time starts at 0.
        long now = System.currentTimeMillis();
        if (now - lastContactTime > minIntervalMs) {
            lastContactTime = now;
        } else {
            ToastUtil.show(context, "亲，不能频繁操作哦！");
            return;
        }
        ToastHelper.show(context, "正在分配顾问，请稍等");
        // The server request is made only after CallbackRunner reports a login success. A login
        // error is only logged, and the user gets no further toast.
        CallbackRunner.getInstance().post(new TencentImManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                try {
                    // Requests a GuwenData for categoryId "12". A null result body starts no chat,
                    // and a NullPointerException while building the request is swallowed.
                    ApiRequest<GuwenData> guwenRequest = new ApiRequest<GuwenData>("api/main/distributionSaleNum", context, GuwenData.class) {

                        @Override
                        public void onSuccess(GuwenData result) {
                            if (result.getResult() != null) {
                                AppUtils.startChat(context, result);
                            }
                        }

                        @Override
                        public void onError(ErrorRequest errorRequest) {
                            super.onError(errorRequest);
                        }
                    };
                    guwenRequest.addParam("categoryId", "12");
                    guwenRequest.execute();
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onLoginError(int errorCode, String errorInfo) {
                Logger.info(errorInfo);
            }
        });
    }

    public static void startChat(Context mContext, GuwenData result) {
        try {
            Intent openMessage = new Intent(mContext, IMChatActivity.class);
            if (result != null) {
                // serviceId is sent as a string extra, alongside the nickname and head image. A
                // null result starts nothing, and any exception is only printed.
                openMessage.putExtra("id", String.valueOf(result.getResult().getServiceId()));
                openMessage.putExtra("name", result.getResult().getNickName());
                openMessage.putExtra("head", result.getResult().getHeadImg());
                mContext.startActivity(openMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
