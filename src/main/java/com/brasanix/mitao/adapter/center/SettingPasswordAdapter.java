/*
 * Pages through a fixed list of prebuilt views in a ViewPager, adding a page's view to the
 * container when it is needed and removing it when it is dropped.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SettingPasswordAdapter extends PagerAdapter{

    private List<View> pages;
    private Context mContext;

    public SettingPasswordAdapter(List<View> pageList, Context context) {
        this.pages = pageList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;//是否是该对象
    }

    //实例化item对象仍然返回一个view
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is the key returned to the ViewPager, and isViewFromObject matches
        // it by identity. A view must not already have a parent when it is added.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
}
