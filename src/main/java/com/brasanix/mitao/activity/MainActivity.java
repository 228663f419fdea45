package com.brasanix.mitao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.center.MsgData;
import com.brasanix.mitao.entity.eventbus.ShareDiaryMessage;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;
import com.brasanix.mitao.utils.helper.DiaryPublisher;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The app's home: hosts the top-level pages under a tab bar. The extra "jumptowhere" picks the
 * tab ("0" home, "1" shop, "2" column); setBooleanRead shows the unread-message mark, which the
 * screen sets from the user's reminders each time it shows.
 */
public class MainActivity extends AppCompatActivity {
    static final String[] TAB_TITLES = {"首页", "购物", "栏目", "日记", "小组", "方案", "精选", "我的"};
    private final Fragment[] pages = new Fragment[TAB_TITLES.length];
    private TabLayout tabBar;
    private View unreadMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadMark = findViewById(R.id.main_unread_mark);
        tabBar = findViewById(R.id.main_tab_bar);
        for (String title : TAB_TITLES) {
            tabBar.addTab(tabBar.newTab().setText(title), false);
        }
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        selectTab(getIntent());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefsHelper.getString(this, "userID").isEmpty()) {
            new ApiRequest<MsgData>("api/personal/myRemind", false, this, MsgData.class) {
                @Override
                public void onSuccess(MsgData result) {
                    setBooleanRead(result.getResult().getMyMsgCount() > 0);
                }
            }.execute();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The photo picker that the "me" page opens for a new avatar (CameraCapture starts it from this
     * screen, request 3) answers here: its first photo waits in AppConfig.pendingImagePath, which
     * CenterFragment uploads when it shows again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                AppConfig.pendingImagePath = photos.get(0);
            }
        }
    }

    /** A diary the share screens hand over (they close at once): this screen publishes it. */
    @Subscribe
    public void onShareDiary(ShareDiaryMessage message) {
        new DiaryPublisher(this).publish(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int index = 0;
        try {
            index = Integer.parseInt(intent.getStringExtra("jumptowhere"));
        } catch (NumberFormatException e) {
            // no or unknown extra: the home tab
        }
        if (index < 0 || index >= TAB_TITLES.length) {
            index = 0;
        }
        tabBar.getTabAt(index).select();
    }

    private void showPage(int index) {
        if (pages[index] == null) {
            pages[index] = createPage(index);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, pages[index]).commitAllowingStateLoss();
        }
        android.support.v4.app.FragmentTransaction shown = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) {
                if (page == pages[index]) {
                    shown.show(page);
                } else {
                    shown.hide(page);
                }
            }
        }
        shown.commitAllowingStateLoss();
    }

    /** The page of each tab. */
    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                return new com.brasanix.mitao.fragment.HomeFragment();

            case 1:
                return new com.brasanix.mitao.fragment.ShopFragment();

            case 2:
                return new com.brasanix.mitao.fragment.LanMuFragment();

            case 3:
                return new com.brasanix.mitao.fragment.MainFragment();

            case 4:
                return new com.brasanix.mitao.fragment.GroupFragment();

            case 5:
                return new com.brasanix.mitao.fragment.CustomFragment();

            case 6:
                return new com.brasanix.mitao.fragment.StoreFragment();

            case 7:
                return new com.brasanix.mitao.fragment.CenterFragment();

            default:
                return null;
        }
    }

    public void setBooleanRead(boolean unread) {
        unreadMark.setVisibility(unread ? View.VISIBLE : View.GONE);
    }
}
