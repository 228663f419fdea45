/*
 * Lists the users the current user follows, ten per page with pull-to-refresh and load-more, and
 * lets each row be unfollowed. Refresh sets page to 1 and load-more raises it, then loadCareList
 * sends page, limit and the stored userID; results replace or extend careList, which the adapter
 * shares, and the first page also broadcasts the total count over EventBus. A failed load-more
 * steps page back so it can be retried. Tapping a row's follow button records the position in
 * clickedPosition and opens a bottom confirmation sheet whose confirm action sends the unfollow
 * request and, on success, removes that row.
 */
package com.brasanix.mitao.activity.center;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.MyfanscareListAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.MyFansCareData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我关注的人的列表
 */
public class MyCareListActivity extends JGActivityBase implements OnViewClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View dialogView;

    /**
     * 关注的人的列表数据
     */
    private List<MyFansCareData.ResultBean> careList;
    private MyfanscareListAdapter adapter;
    private RelativeLayout listContainer;
    /**
     * 1-based page of the latest list request; changed before each request and stepped back on a
     * failed load-more.
     */
    private int page = 1;
    /**
     * Row index set by onViewClick just before the confirm sheet opens and read when the unfollow
     * succeeds; -1 until the first tap.
     */
    private int clickedPosition = -1;
    private String lastFocusId = "";

    private LinearLayout emptyLayout;
    private ImageView emptyImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);
        addFinishBackButton();
        showTitle("我的关注");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        listContainer = (RelativeLayout) findViewById(R.id.layout_baserecycle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        // Adds a 10 dp top margin to the list container, converted to pixels.
        params.topMargin = ToastUtil.dp2px(this, 10.0F);
        listContainer.setLayoutParams(params);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        // autoRefresh leads to onRefresh below, so the first page loads without a user pull.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                loadCareList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                loadCareList();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_g_knows_empty);
        emptyImageView = (ImageView) findViewById(R.id.img_g_knows_empty);
        // Divider decoration built with a 1 dp value converted to pixels.
        DividerItemDecorationSelf decoration = new DividerItemDecorationSelf(getBaseContext(), 0, ToastUtil.dp2px(getBaseContext(), 1.0F), 0);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initData() {
        careList = new ArrayList<MyFansCareData.ResultBean>();
        // The adapter holds careList itself, so changes to careList followed by
        // notifyDataSetChanged are what update the rows.
        adapter = new MyfanscareListAdapter(getApplicationContext(), careList, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    /**
     * 查询我的关注列表接口
     */
    private void loadCareList() {
        ApiRequest<MyFansCareData> request = new ApiRequest<MyFansCareData>("api/sys/common/myFocusUserList.json",
                MyCareListActivity.this, MyFansCareData.class) {
            @Override
            public void onSuccess(MyFansCareData data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only the first page posts the total, wrapped in a UserEventMessage of type 3, so
                // subscribers get the count on each refresh rather than on every page.
                if (page == 1) {
                    UserEventMessage userEventMessage = new UserEventMessage(3);
                    userEventMessage.setNum(String.valueOf(data.getTotal()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(userEventMessage);
                }

                // An empty page 1 shows the empty layout; an empty later page leaves the list and
                // page as they are, so the next load-more asks for the page after it.
                if (data.getResult().size() > 0) {
                    if (page == 1) {
                        careList.clear();
                        careList.addAll(data.getResult());
                    } else {
                        careList.addAll(data.getResult());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImageView.setBackgroundResource(R.drawable.empty_mykeep);
                    }
                }

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // Steps a failed load-more back, e.g. page 3 returns to 2 so the next load-more
                // requests 3 again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errReq) {
                super.onRequestError(errReq);
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        request.addParam("page", page);
        request.addParam("limit", 10);
        request.addParam("focusOn", PrefsHelper.getString(getApplicationContext(), "userID"));
        request.execute();
    }

    @Override
    public void onViewClick(View view, int order) {
        switch (view.getId()) {
            case R.id.ivitem_fanscare_head:
                // order indexes careList; the avatar opens that user's diary list.
                AppUtils.openUserDiaryList(this, String.valueOf(careList.get(order).getUserId()));
                break;
            case R.id.tvitem_fanscare_care:
                clickedPosition = order;
                showCancelFollowDialog(careList.get(order).getUserId());
                break;
        }
    }

    /**
     * 显示取消关注确认对话框
     */
    private void showCancelFollowDialog(final String userId) {
        // Assigns the dialog field from JGActivityBase and reuses the dialog_choosepic layout with
        // new labels: the takePhoto text becomes the question, choosePhoto becomes the confirm
        // button and cancel closes the sheet.
        dialog = new Dialog(MyCareListActivity.this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(MyCareListActivity.this).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhoto = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
        takePhoto.setText("确定不再关注此人？");
        takePhoto.setTextColor(getResources().getColor(R.color.color_333333));
        choosePhoto.setText("确定");
        cancelBtn.setText("取消");
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unfollow request carries the current user's stored head image URL and name
                // plus the followed user's id as focusOn.
                ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/personal/cancelFocus",
                        MyCareListActivity.this.getApplicationContext(), ReturnData.class) {
                    @Override
                    public void onSuccess(ReturnData data) {
                        ToastHelper.show(MyCareListActivity.this, "取消关注成功！");
                        // The row removed is the one at clickedPosition, recorded when the sheet
                        // was opened, not one looked up by userId.
                        careList.remove(clickedPosition);
                        adapter.notifyDataSetChanged();
                        if (careList.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyImageView.setBackgroundResource(R.drawable.empty_mykeep);
                        }
                    }
                };
                String header = SharedPrefs.getString2(MyCareListActivity.this.getApplicationContext(), "user_headimage");
                request.addParam("headImageUrl", header);
                String name = SharedPrefs.getString2(getApplicationContext(), "user_nickname");
                // Falls back to the stored phone number when the nickname is empty.
                if (name.isEmpty()) {
                    name = SharedPrefs.getString2(getApplicationContext(), "user_tel");
                }
                request.addParam("userName", name);
                request.addParam("focusOn", userId);
                request.execute();
                // The sheet closes right after the request is sent, without waiting for its
                // result.
                dialog.cancel();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity anchors the sheet to the lower edge; the width change below is applied
        // after show.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        /*
         * 将对话框的宽度设为屏幕宽度
         */
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }


}
