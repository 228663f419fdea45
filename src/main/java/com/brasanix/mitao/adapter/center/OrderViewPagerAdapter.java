/*
 * Serves four fixed order-list tabs to a ViewPager, pairing each fragment with the title at the
 * same index.
 */
package com.brasanix.mitao.adapter.center;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.order.AllOrderFragment;
import com.brasanix.mitao.fragment.order.PaidFinishFragment;
import com.brasanix.mitao.fragment.order.PaidFragment;
import com.brasanix.mitao.fragment.order.PayingFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPagerAdapter extends FragmentPagerAdapter{

    /**
     * These titles must stay in step with the fragment order in the constructor, because getItem
     * and getPageTitle use the same index.
     */
    private String[] titles = {"全部","待付款","已付款","已结束"};
    private List<Fragment> fragments = new ArrayList<>();

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // The fragments are built once here, and getItem returns the same instance for a position
        // every time.
        fragments.add(0, new AllOrderFragment());
        fragments.add(1, new PayingFragment());
        fragments.add(2, new PaidFragment());
        fragments.add(3, new PaidFinishFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
