/*
 * Base fragment that creates an ImmersionBar for itself when its view is requested, releases it in
 * onDestroy, and reacts to user-update events by logging their status.
 */
package com.brasanix.mitao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensato.www.lib.util.common.Logger;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {

    protected ImmersionBar immersionBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initImmersionBar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bar exists only if this class's onCreateView ran; a subclass that overrides
        // onCreateView without calling super leaves it null.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * ASYNC mode runs this handler on a background thread, apart from both the posting thread and
     * the main thread, so it must not touch views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEventMessage(UserEventMessage msg) {

        Logger.log("获取通知修改用户信息 status==" + msg.getStatus());

        switch (msg.getStatus()) {
            case 9:

                msg.getNum();

                break;

        }
    }

}
