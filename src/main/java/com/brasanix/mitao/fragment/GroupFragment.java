/*
 * Fragment showing two group lists: the user's own groups in a vertical RecyclerView and all
 * groups in a horizontal one. onActivityCreated builds both adapters over empty GroupInfo objects,
 * then issues one request for each list; each success callback swaps the response into its adapter
 * and toggles visibility, with an empty-state layout replacing the own-groups list when it is
 * empty. Row clicks from either adapter come back through onViewClick and open GroupDetailActivity
 * with the group's id and name. A fixed server message about a login on another device sends the
 * user to the login screen.
 */
package com.brasanix.mitao.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.GroupDetailActivity;
import com.brasanix.mitao.adapter.GroupOfAllListAdapter;
import com.brasanix.mitao.adapter.GroupOfMyListAdapter;
import com.brasanix.mitao.entity.group.GroupInfo;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

public class GroupFragment extends Fragment implements View.OnClickListener, OnViewClickListener {


    private View rootView;
    /**
     * 我的小组列表
     */
    private RecyclerView myRecycler;
    private GroupOfMyListAdapter myAdapter;

    /**
     * 全部小组列表
     */
    private LinearLayout allLayout;
    private GroupOfAllListAdapter allAdapter;
    private LinearLayout emptyLayout;
    /**
     * Hold the most recent non-empty response for each list; empty responses leave the previous
     * value in place.
     */
    private GroupInfo myGroups;
    private GroupInfo allGroups;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because both request callbacks touch emptyLayout, myRecycler,
        // allLayout and the adapters it creates.
        initViews();
        loadMyGroups();
        loadAllGroups();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_toptitle_center);
        tvTitle.setText("专属我的小组");

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_group_empty);

        rootView.findViewById(R.id.tv_g_custom).setOnClickListener(this);


        // 设置我的小组列表
        myRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_group_my);
        myRecycler.setNestedScrollingEnabled(false);
        myRecycler.setFocusable(false);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity());
        myRecycler.setLayoutManager(myLayoutManager);
        // An empty GroupInfo gives the adapter data to hold before the first response arrives.
        myGroups = new GroupInfo();
        myAdapter = new GroupOfMyListAdapter(getActivity(), myGroups);
        myRecycler.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(this);


        // 设置全部小组列表
        allLayout = (LinearLayout) rootView.findViewById(R.id.layout_group_all);
        // The all-groups section starts hidden and is shown only after a response with at least
        // one group.
        allLayout.setVisibility(View.GONE);
        RecyclerView allRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_group_all);
        allRecycler.setNestedScrollingEnabled(false);
        allRecycler.setFocusable(false);
        LinearLayoutManager allLayoutManager = new LinearLayoutManager(getActivity());
        allLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        allRecycler.setLayoutManager(allLayoutManager);
        allGroups = new GroupInfo();
        allAdapter = new GroupOfAllListAdapter(getActivity(), allGroups);
        allRecycler.setAdapter(allAdapter);
        // Clicks in either adapter arrive at onViewClick, which tells the lists apart by the
        // clicked view's id.
        allAdapter.setListener(this);


    }


    public void loadMyGroups() {

        // Same endpoint as loadAllGroups but with an index query value already in the path; the
        // parameters below are sent as page 1 and limit 10.
        ApiRequest<GroupInfo> allGroupRequest = new ApiRequest<GroupInfo>("api/group/getGroupAll?index=getGroupByUserId", getActivity(), new Class[]{GroupInfo.class}) {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // A null or empty result shows the empty-state layout in place of the list and
                // leaves the adapter's data unchanged; one or more groups reverses that.
                if (groupInfo.getResult() == null || groupInfo.getResult().size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    myRecycler.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    myRecycler.setVisibility(View.VISIBLE);
                    myGroups = groupInfo;
                    myAdapter.setGroupInfo(groupInfo);

                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A failed request is shown the same way as an empty result.
                emptyLayout.setVisibility(View.VISIBLE);
                myRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);

                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){

                    AppUtils.openLoginSplash(getActivity());
                }

            }
        };

        allGroupRequest.addParam("page", 1);
        allGroupRequest.addParam("limit", 10);
        allGroupRequest.execute();
    }

    public void loadAllGroups() {

        ApiRequest<GroupInfo> allGroupRequest = new ApiRequest<GroupInfo>("api/group/getGroupAll?", getActivity(), new Class[]{GroupInfo.class}) {
            @Override
            public void onSuccess(GroupInfo groupInfo) {

                // An empty result hides the section even if an earlier response had filled it;
                // errors and exceptions leave its visibility as it was.
                if (groupInfo.getResult() == null || groupInfo.getResult().size() <=0) {
                    allLayout.setVisibility(View.GONE);
                } else {
                    allGroups = groupInfo;
                    allLayout.setVisibility(View.VISIBLE);
                    allAdapter.setGroupInfo(groupInfo);
                }
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){

                    AppUtils.openLoginSplash(getActivity());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);

            }
        };
        allGroupRequest.addParam("page", 1);
        // This list is sent with limit 50, against 10 for the user's own groups.
        allGroupRequest.addParam("limit", 50);
        allGroupRequest.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_g_custom:
                // Shows MainActivity's plans tab (jumptowhere=5).
                ActivityNavigator.navigate(getActivity(), MainActivity.class, true, true, "jumptowhere", "5");
                break;

        }
    }

    /**
     * position indexes the adapter that owns the clicked view, so each case must ask that same
     * adapter for the id and name.
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_groupofmy_content:

                // Both cases pass the extras groupId and groupname; the name comes from a
                // differently named getter on each adapter.
                ActivityNavigator.navigate(getActivity(), GroupDetailActivity.class, false, true, "groupId", myAdapter.getGroupId(position),"groupname", myAdapter.getGroupName3(position));
                break;
            case R.id.layoutitem_groupofall_content:

                ActivityNavigator.navigate(getActivity(), GroupDetailActivity.class, false, true, "groupId", allAdapter.getGroupId(position), "groupname",allAdapter.getGroupName2(position));
                break;
        }

    }
}
