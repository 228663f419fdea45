/*
 * Abstract fragment that defers data loading until its view exists and it is visible to the user.
 * Subclasses supply a layout id and lazyLoad; onCreateView and setUserVisibleHint both run
 * checkLazyLoad, since either can happen first.
 */
package com.brasanix.mitao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment{

    protected boolean isViewCreated = false;
    protected boolean isDataLoaded = false;

    protected final String tag = "LazyLoadFragment";

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        isViewCreated = true;
        checkLazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (isViewCreated) {
            if (getUserVisibleHint()) {
                // lazyLoad runs on every check that finds the view created and the fragment
                // visible; isDataLoaded only decides whether onInvisible fires when it becomes
                // hidden.
                lazyLoad();
                isDataLoaded = true;
            } else {
                if (isDataLoaded) {
                    onInvisible();
                }
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view load again once visible.
        isViewCreated = false;
        isDataLoaded = false;
    }

    protected View getRootView() {
        return rootView;
    }

    protected <T extends View> T findView(int id) {
        return getRootView().findViewById(id);
    }
}
