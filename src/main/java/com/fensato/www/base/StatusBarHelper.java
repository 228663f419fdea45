package com.fensato.www.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar of one screen: the window draws under the status bar, the bar gets a color,
 * and the bound title bar is pushed down by the status bar's height so its content stays visible.
 * Usage: {@code statusBarHelper.bindTitleBar(view).setDarkText(true, 0f).setBarColor(color).apply()}.
 */
public class StatusBarHelper {

    private final Activity activity;
    private View titleBar;
    private boolean darkText;
    private float darkAlpha;
    private int barColor = Color.TRANSPARENT;
    private View paddedTitleBar;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** The view that sits under the status bar and gets its height added as top padding. */
    public StatusBarHelper bindTitleBar(View titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    /**
     * Dark status bar icons (for light backgrounds). Where the system cannot draw dark icons (before
     * Android 6) the bar color is darkened by {@code alpha} (0..1) instead.
     */
    public StatusBarHelper setDarkText(boolean darkText, float alpha) {
        this.darkText = darkText;
        this.darkAlpha = alpha;
        return this;
    }

    public StatusBarHelper setBarColor(@ColorRes int colorRes) {
        this.barColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int color = barColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkText && darkAlpha > 0) {
            color = blendWithBlack(barColor, darkAlpha);
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        if (titleBar != null) {
            padTitleBar(titleBar, getStatusBarHeight(activity));
        }
    }

    /** Adds the status bar height on top of the view once, however often apply() runs. */
    private void padTitleBar(View view, int statusBarHeight) {
        if (view == paddedTitleBar) {
            return;
        }
        paddedTitleBar = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int blendWithBlack(int color, float alpha) {
        float keep = 1f - Math.min(1f, alpha);
        return Color.argb(Math.max(Color.alpha(color), (int) (alpha * 255)),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
