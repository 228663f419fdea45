/*
 * The toast entry points differ only in length: show and its aliases use LENGTH_SHORT, and
 * showToastLong uses LENGTH_LONG. All of them meet in the private showToast, which either shows
 * the toast at once or posts it to the main thread. The conversion aliases forward to dp2px and
 * px2dp, and the network check forwards to NetworkUtils. The only state is the lazily built
 * main-thread handler, shared by every off-thread toast. adjustTabLayout works on the tab layout's
 * inner views and relies on findTextView to find each tab's label.
 */
package com.fensato.www.lib.util.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Toasts plus the small UI helpers the screens share: dp/px conversion, the "last refreshed" time
 * label of the pull-to-refresh views, video duration text, the network check and the tab indicator
 * fix. The other toast and dp helpers (ToastHelper, TipUtil, DisplayUtil, ...) delegate here.
 */
public class ToastUtil {

    /**
     * Created on the first off-thread toast and reused after that; it is bound to the main looper,
     * so its posts run on the main thread.
     */
    private static Handler mainHandler;

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showToastLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Toasts must be made on the main thread; calls from other threads (EventBus async handlers,
     * request callbacks) are posted there.
     */
    private static void showToast(Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // Using the application context means a queued toast holds no reference to the calling
        // screen.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
            return;
        }
        // The lock keeps two background threads from each building a handler on the first call.
        synchronized (ToastUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        });
    }

    /** Converts dp to whole pixels, rounding to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cut rounds positive values: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Converts pixels to whole dp, rounding to the nearest dp. */
    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, cut to
        // 33.
        return (int) (px / density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return px2dp(context, px);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    /** The "last refreshed" label of the pull-to-refresh views: the current time as "MM-dd HH:mm". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language. For example, 3725 s
            // gives 1 h, 3725 % 3600 / 60 = 2 min and 5 s, so "1:02:05", while 125 s gives
            // "02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Shrinks every tab of the (already laid out) tab layout to the width of its text, with 10dp
     * on each side, so the selection indicator is as wide as the text rather than the tab.
     */
    public static void adjustTabLayout(TabLayout tabLayout, Activity activity) {
        // The first child is taken as the strip that holds one view per tab; without such a child
        // nothing changes.
        if (tabLayout == null || activity == null || tabLayout.getChildCount() == 0
                || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int margin = dp2px(activity, 10);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            TextView textView = findTextView(tabView);
            if (textView == null || !(tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                continue;
            }
            int width = textView.getWidth();
            if (width == 0) {
                // A spec of 0 means UNSPECIFIED with size 0, so a label that is not laid out yet
                // is measured at its natural text width.
                textView.measure(0, 0);
                width = textView.getMeasuredWidth();
            }
            // Padding is cleared so the tab becomes exactly as wide as its label.
            tabView.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.width = width;
            params.leftMargin = margin;
            params.rightMargin = margin;
            // A nonzero weight would let the strip's LinearLayout hand its spare width to the tabs
            // again and undo the fixed width.
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).weight = 0;
            }
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    private static TextView findTextView(View view) {
        // Searches depth-first in child order: it returns the view itself if it is a TextView,
        // otherwise the first TextView among its descendants, or null.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
