/*
 * Fetches one group's details by id and shows its name, description, member count, a horizontal
 * strip of member images and a horizontal list of member city info. onCreate sets the layout,
 * initView binds the views and click listeners, and initData reads the id and starts the request.
 * The success callback fills the views through bindGroupDetail. The id stays in a field so a tap
 * on the member row can pass it to GroupMemberListActivity. The back image finishes the screen.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.group.GroupMemberDisAdapter;
import com.brasanix.mitao.adapter.group.GroupMemberHeadAdapter;
import com.brasanix.mitao.entity.group.GroupDetailData;

public class GroupInformationDetailActivity extends JGActivityBase implements View.OnClickListener {
    private TextView groupNameText;
    private TextView groupDescText;
    private RecyclerView memberHeadList;
    private TextView memberCountText;
    private RecyclerView memberDisList;
    private ImageView backButton;
    private LinearLayout memberLayout;

    /**
     * Read from the launching intent's "groupId" extra. It is sent as the request parameter and
     * forwarded unchanged to the member list screen.
     */
    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_groupinformationdetail);
        setTranslucentStatusBar();
        // initView must run before initData, because the request callback writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        groupNameText = (TextView) findViewById(R.id.jgTVgroupname);
        groupDescText = (TextView) findViewById(R.id.jgTVgroupdetail);
        backButton = (ImageView) findViewById(R.id.jgIVback);
        backButton.setOnClickListener(this);
        memberHeadList = (RecyclerView) findViewById(R.id.jgRCgroupmenber);
        memberCountText = (TextView) findViewById(R.id.jgTVmembernum);
        memberDisList = (RecyclerView) findViewById(R.id.jgRCmemberdis);
        memberLayout = (LinearLayout) findViewById(R.id.jgLLgroupmember);
        memberLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupId");
        loadGroupDetail();
    }

    public void loadGroupDetail() {
        // Anonymous subclass that only overrides onSuccess, which receives the response as
        // GroupDetailData and passes it straight to bindGroupDetail; no failure path is handled
        // here.
        ApiRequest<GroupDetailData> request = new ApiRequest<GroupDetailData>("api/sys/common/getGroupByIdInfo.json", this, new Class[]{GroupDetailData.class}) {
            @Override
            public void onSuccess(GroupDetailData teacherData) {
                bindGroupDetail(teacherData);
            }
        };
        // The parameter is added before execute so that it goes out with the request.
        request.addParam("groupId", groupId);
        request.execute();
    }

    /**
     * Every field comes from the first element of the result list; an empty list leaves the page
     * as it is.
     */
    private void bindGroupDetail(GroupDetailData data) {
        if (data.getResult().isEmpty()) {
            return;
        }
        groupNameText.setText(data.getResult().get(0).getGroupName());
        groupDescText.setText(data.getResult().get(0).getGroupDesc());
        // The count is followed by the "名成员" suffix, so a count of 12 shows as "12名成员".
        memberCountText.setText(data.getResult().get(0).getUserCount()+"名成员");
        // With nested scrolling and focus turned off, this inner list leaves scrolling to the page
        // around it and does not pull focus to itself when it is filled.
        memberHeadList.setNestedScrollingEnabled(false);
        memberHeadList.setFocusable(false);
        // Each RecyclerView gets its own LinearLayoutManager, because a single manager cannot
        // serve two lists.
        LinearLayoutManager headlayoutManager = new LinearLayoutManager(this);
        headlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberHeadList.setLayoutManager(headlayoutManager);
        GroupMemberHeadAdapter headAdapter = new GroupMemberHeadAdapter(this, data.getResult().get(0).getUserimage());
        memberHeadList.setAdapter(headAdapter);

        memberDisList.setNestedScrollingEnabled(false);
        memberDisList.setFocusable(false);
        LinearLayoutManager ddlayoutManager = new LinearLayoutManager(this);
        ddlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberDisList.setLayoutManager(ddlayoutManager);
        GroupMemberDisAdapter disAdapter = new GroupMemberDisAdapter(this, data.getResult().get(0).getCityInfo(), 9);
        memberDisList.setAdapter(disAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are given this listener in initView.
        switch (v.getId()) {
            case R.id.jgIVback:
                finish();
                break;
            case R.id.jgLLgroupmember:
                // The id goes out as the "groupId" extra, which GroupMemberListActivity reads in
                // its initData.
                ActivityNavigator.navigate(this, GroupMemberListActivity.class, false, true, "groupId", groupId);
                break;
        }
    }
}
