/*
 * Feeds a ViewPager two fixed pages, a chat fragment and an image fragment, together with their
 * titles.
 */
package com.brasanix.mitao.adapter.column;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.column.LiveChatFragment;
import com.brasanix.mitao.fragment.column.LiveImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager的适配器
 */

public class LiveViewPagerAdapter  extends FragmentPagerAdapter{
    /**
     * The indexes line up with the fragments list: 0 is the chat page and 1 is the image page.
     */
    private String[] titles=new String[]{"边看边聊","图文"};
    private List<Fragment> fragments=new ArrayList<Fragment>();

    public LiveViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both fragments are created once, when the adapter is constructed. getItem returns these
        // same instances every time it is asked.
        fragments.add(0,new LiveChatFragment());
        fragments.add(1,new LiveImageFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Always 2, the number of fragments added in the constructor.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the fixed titles array, so only positions 0 and 1 are valid.
        return titles[position];
    }
}
