/*
 * Tabbed screen whose pages come from GroupKnowsViewPagerAdapter. A title-bar search button opens
 * GroupSearchIndexActivity. The post button opens ReleaseNoteActivity with the "发布问题" title for
 * logged-in users and the login screen otherwise. When the editor returns result code 101, the
 * fragments at indices 0 and 2 of the fragment manager reload their data.
 */
package com.brasanix.mitao.activity.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.group.GroupKnowsViewPagerAdapter;
import com.brasanix.mitao.fragment.group.KnowsHotFragment;
import com.brasanix.mitao.fragment.group.KnowsQuestionFragment;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;

public class KnowsActivity extends JGActivityBase implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_g_detailsknows);
        addFinishBackButton();
        showTitleWithColor("姿美知道", getResources().getColor(R.color.color_black_title));
        showColoredButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.navigate(KnowsActivity.this,GroupSearchIndexActivity.class,false,true,"groupId","93");
            }
        },11,R.drawable.lsousuo);
        // Any exception thrown while binding views or setting the adapter is swallowed, and the
        // screen stays open.
        try {
            initView();
            initData();
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_g_knows);
        viewPager = (ViewPager) findViewById(R.id.viewpager_g_knows);
        // Pages up to four away from the current one stay attached.
        viewPager.setOffscreenPageLimit(4);

        findViewById(R.id.btn_g_knows).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        GroupKnowsViewPagerAdapter adapter = new GroupKnowsViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Only the post button is given this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        if (SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
            // The request code is 100, but onActivityResult checks only the result code.
            startActivityForResult(new Intent(KnowsActivity.this, ReleaseNoteActivity.class).putExtra("title", "发布问题"), 100);
        } else {
            AppUtils.openLoginSplash(KnowsActivity.this);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==101){
            // The lookup relies on the fragment manager's list putting KnowsHotFragment at index 0
            // and KnowsQuestionFragment at index 2. A missing fragment or a failed cast is caught
            // and ignored, and then nothing reloads.
            try {
                ((KnowsHotFragment)getSupportFragmentManager().getFragments().get(0)).resetAndLoad();
                ((KnowsQuestionFragment)getSupportFragmentManager().getFragments().get(2)).resetAndLoad();
            } catch (Exception e) {

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
