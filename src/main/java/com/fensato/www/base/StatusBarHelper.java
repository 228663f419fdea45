package com.fensato.www.base;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Immersive status bar of one screen, set through {@link ImmersionBar}: the window draws under the
 * status bar, the bar gets a color, and the bound title bar is pushed down by the status bar's
 * height so its content stays visible.
 * Usage: {@code statusBarHelper.bindTitleBar(view).setDarkText(true, 0f).setBarColor(color).apply()}.
 */
public class StatusBarHelper {

    private final ImmersionBar bar;

    public StatusBarHelper(Activity activity) {
        bar = ImmersionBar.with(activity);
    }

    /** The view that sits under the status bar and gets its height added as top padding. */
    public StatusBarHelper bindTitleBar(View titleBar) {
        bar.titleBar(titleBar);
        return this;
    }

    /**
     * Dark status bar icons (for light backgrounds). Where the system cannot draw dark icons (before
     * Android 6) the bar color is darkened by {@code alpha} (0..1) instead.
     */
    public StatusBarHelper setDarkText(boolean darkText, float alpha) {
        bar.statusBarDarkFont(darkText, alpha);
        return this;
    }

    public StatusBarHelper setBarColor(@ColorRes int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public void apply() {
        bar.init();
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
