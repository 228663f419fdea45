package com.brasanix.mitao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.eventbus.ShareDiaryMessage;
import com.brasanix.mitao.utils.helper.DiaryPublisher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's home: hosts the top-level pages under a tab bar. The extra "jumptowhere" picks the
 * tab ("0" home, "1" shop, "2" column); setBooleanRead shows the unread-message mark.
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
            if (pages[index] == null) {
                return;
            }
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

    /** The page of each tab; a page comes in with the issue of its area. */
    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                return new com.brasanix.mitao.fragment.HomeFragment();

            case 1:
                return null; // ShopFragment

            case 2:
                return null; // LanMuFragment

            case 3:
                return new com.brasanix.mitao.fragment.MainFragment();

            case 4:
                return null; // GroupFragment

            case 5:
                return null; // CustomFragment

            case 6:
                return null; // StoreFragment

            case 7:
                return null; // CenterFragment

            default:
                return null;
        }
    }

    public void setBooleanRead(boolean unread) {
        unreadMark.setVisibility(unread ? View.VISIBLE : View.GONE);
    }
}
