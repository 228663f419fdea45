/*
 * Shows a tabbed pager of group knowledge pages and a button that opens the note editor to post a
 * question for the current group. The views are built in onCreateView and the pager adapter is
 * attached in onActivityCreated, after which the TabLayout mirrors the pager's pages.
 */
package com.brasanix.mitao.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.GroupDetailActivity;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;
import com.brasanix.mitao.adapter.group.GroupKnowsViewPagerAdapter;

public class GroupDetailsKnowsFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int groupId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_g_detailsknows,container,false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_g_knows);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_g_knows);
        // Keeps up to four pages on each side of the current one alive, instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(4);
        rootView.findViewById(R.id.btn_g_knows).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child fragment manager, so the pages are nested in this fragment's lifecycle.
        GroupKnowsViewPagerAdapter adapter = new GroupKnowsViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_g_knows:
                // The cast requires the host activity to be GroupDetailActivity; groupId is read
                // at click time from its static currentGroupId, not from this fragment.
                GroupDetailActivity activity = (GroupDetailActivity) getActivity();
                groupId= GroupDetailActivity.currentGroupId;
                ActivityNavigator.open(getActivity(), ReleaseNoteActivity.class, false, true, "title", "发布问题", "groupId", groupId);
                break;
        }
    }

}
