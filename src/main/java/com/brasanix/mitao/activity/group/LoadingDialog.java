package com.brasanix.mitao.activity.group;

/**
 * The loading-dialog setting of the group screens: create(cancelable).apply() makes that the
 * setting in force (whether a loading dialog may be dismissed with the back key).
 */
public class LoadingDialog {

    private static boolean cancelable;

    private final boolean wanted;

    private LoadingDialog(boolean cancelable) {
        this.wanted = cancelable;
    }

    public static LoadingDialog create(boolean cancelable) {
        return new LoadingDialog(cancelable);
    }

    public void apply() {
        cancelable = wanted;
    }

    public static boolean isCancelable() {
        return cancelable;
    }
}
