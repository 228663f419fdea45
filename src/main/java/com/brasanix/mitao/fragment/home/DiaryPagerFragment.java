/*
 * Builds a tabbed pager in onViewCreated. It finds the TabLayout and ViewPager in the inflated
 * layout, fills a page list according to the saved login flag, hands that list to
 * MainViewPagerAdapter with the child fragment manager, and then links the tabs to the pager. The
 * flag is read once per view creation, so logging in or out while the view exists does not change
 * the pages until the view is rebuilt.
 */
package com.brasanix.mitao.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.MainViewPagerAdapter;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The diary feeds of the home page, in MainViewPagerAdapter's pair: "关注" (CareFragment, the
 * notes of the people one follows) and "日记" (DiaryFragment, the diaries by category). Before
 * logging in only the diaries are shown, under "发现日记".
 */
public class DiaryPagerFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diary_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_diarypager);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_diarypager);
        // Order matters here because the optional page goes first. A signed-in user gets two pages
        // with DiaryFragment at index 1, and a signed-out user gets only DiaryFragment at index 0.
        List<Fragment> pages = new ArrayList<>();
        if (SharedPrefs.getBoolean2(getContext(), "isLogin")) {
            pages.add(new CareFragment());
        }
        pages.add(new DiaryFragment());
        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their lifecycle follows this fragment's.
        viewPager.setAdapter(new MainViewPagerAdapter(getContext(), getChildFragmentManager(), pages));
        // Must come after setAdapter, because the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
