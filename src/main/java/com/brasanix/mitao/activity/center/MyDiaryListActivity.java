/*
 * Shows the signed-in user's health diaries in a two-column staggered grid that loads 20 per page
 * from the server. Pull-to-refresh resets pageIndex to 1 and pull-up increments it, and both paths
 * go through loadDiaries, whose callbacks replace or extend the shared diaries list and then
 * redraw the adapter. An EventBus subscription reloads from page 1 when a NoteMessage with status
 * 1 or 3 arrives. The subscription is registered in initView and released in onDestroy.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.diary.DiaryIndexListAdapter;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDiaryListActivity extends JGActivityBase implements OnRefreshLoadMoreListener, OnViewClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter in initData; it is cleared and appended in place, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<diaryListInfo.ResultBean> diaries;
    private DiaryIndexListAdapter adapter;
    private ImageView emptyImage;
    /**
     * Page the next request asks for: onRefresh sets it to 1, onLoadMore adds 1 before requesting,
     * and a failed request on a later page steps it back.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.base_swipe_recycle_layout);
        showTitle("我的健康日记");
        this.addFinishBackButton();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.swipe_refresh);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.base_recycler);

        // Adds a 10dp top and left inset around the refresh layout, which fills its parent
        // otherwise.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DisplayUtil.dpToPx(MyDiaryListActivity.this, 10.0F);
        layoutParams.leftMargin = DisplayUtil.dpToPx(MyDiaryListActivity.this, 10.0F);
        refreshLayout.setLayoutParams(layoutParams);

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//注册
        }
        this.emptyImage = (ImageView) this.findViewById(R.id.empty_baseimg);
    }

    @Override
    protected void initData() {
        //配置刷新布局
        refreshLayout.setEnableRefresh(true);
        //设置 Header 为 Material 样式
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        //设置 Footer 为 球脉冲 样式
        BallPulseFooter footer = new BallPulseFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        // initData never calls loadDiaries directly; the first page comes from this auto refresh
        // reaching onRefresh through the listener set below.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Two vertical columns of uneven height.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Lets items shift between the two columns to fill gaps that open when item heights
        // change.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps this same list instance, so it must be mutated rather than reassigned.
        diaries = new ArrayList<>();
        adapter = new DiaryIndexListAdapter(this, diaries);
        adapter.guideShown = true;
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecorationSelf divider = new DividerItemDecorationSelf(MyDiaryListActivity.this, 3, DisplayUtil.dpToPx(MyDiaryListActivity.this, 10.0F), 0);//设置分隔线
        recyclerView.addItemDecoration(divider);
    }

    public void loadDiaries() {
        ApiRequest<diaryListInfo> request = new ApiRequest<diaryListInfo>("api/group/twoGetNewNoteByUser.json", false, MyDiaryListActivity.this, diaryListInfo.class) {
            @Override
            public void onSuccess(diaryListInfo data) {
                // Either the header or the footer may be spinning, depending on which gesture
                // started the request, so both are stopped.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyImage.setVisibility(View.GONE);
                // A non-empty page replaces the list on page 1 and is appended otherwise; for
                // example, 20 items on page 2 make 40 in the list.
                if (data.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    if (pageIndex == 1) {
                        diaries.clear();
                        diaries.addAll(data.getResult());
                    } else {
                        diaries.addAll(data.getResult());
                    }
                } else if (pageIndex > 1) {
                    refreshLayout.setEnableLoadMore(false);
                } else {//首次加载的时候有个空白页
                    refreshLayout.setEnableLoadMore(false);
                    diaries.clear();
                }
                // Covers both an empty first page and a list left empty before, showing the
                // empty-diary picture and blocking load-more.
                if(diaries.isEmpty()) {
                    refreshLayout.setEnableLoadMore(false);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.empty_diary);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Rolling back means the next pull-up asks for the same page again; a failure on
                // page 2 returns pageIndex to 1, so the next load-more retries page 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // When the error text is the fixed message saying the account signed in on another
                // device, the login screen is opened.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(MyDiaryListActivity.this);
                }
            }
        };
        // The user id is read from preferences under "userID".
        request.addParam("uid",PrefsHelper.getString(getApplicationContext(), "userID"));
        request.addParam("page",pageIndex);
        request.addParam("limit",20);
        request.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.imgitem_diary_img:
            case R.id.imgitem_diary_gradient: {
                // The image and its gradient overlay both open the details of the diary at that
                // position, passing its id, creation time, goods code and author id.
                diaryListInfo.ResultBean diarieBean = diaries.get(position);
                AppUtils.openDiaryDetails(MyDiaryListActivity.this, String.valueOf(diarieBean.getId()), String.valueOf(diarieBean.getCreateTime()), diarieBean.getGoodsCode(), diarieBean.getUserId());
                break;
            }
        }
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request, so a failure must undo it; loadDiaries does that in its
        // error callbacks.
        pageIndex++;
        loadDiaries();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes loadDiaries replace the list instead of appending to it.
        pageIndex = 1;
        loadDiaries();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initView so the destroyed activity stops receiving
        // NoteMessage events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNoteMessage(NoteMessage message) {
        // Status 1 and 3 reload from page 1, and other statuses are ignored; null is passed
        // because onRefresh does not use its argument.
        switch (message.getStatus()) {
            case 1: {
                onRefresh(null);
                break;
            }
            case 3: {
                onRefresh(null);
                break;
            }
        }
    }
}
