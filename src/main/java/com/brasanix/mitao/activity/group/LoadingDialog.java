/*
 * create ignores its flag and returns a fresh empty instance, and apply has an empty body.
 */
package com.brasanix.mitao.activity.group;

/**
 * The loading-dialog setting the group screens make (create(cancelable).apply()); nothing reads it,
 * so applying it changes nothing.
 */
public class LoadingDialog {

    private LoadingDialog() {
    }

    public static LoadingDialog create(boolean cancelable) {
        return new LoadingDialog();
    }

    public void apply() {
    }
}
