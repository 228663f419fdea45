/*
 * Shows the diaries for one product, whose code arrives as the "productId" extra, in a two-column
 * staggered grid with pull-to-refresh and load-more. Both gestures call loadDiaries and differ
 * only in the page counter: refresh resets it to 1, and load-more increments it before the
 * request. Results for page 1 replace the list, later pages are appended, and an empty page turns
 * load-more off. A failed request steps the page back so that the same page is requested again.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.adapter.diary.DiaryIndexListAdapter;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.fensato.www.lib.util.common.DensityUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

public class DiaryMoreActivity extends JGActivityBase implements OnViewClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutmanager;
    private List<diaryListInfo.ResultBean> diarys;
    private DiaryIndexListAdapter adapter;
    private String productId;
    /**
     * Page that the next loadDiaries requests; it starts at 1 and never drops below 1, because
     * failures decrement it only when it is above 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.base_swipe_recycle_layout);
        showTitle("更多日记");
        addFinishBackButton();
        productId = getIntent().getStringExtra("productId");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        // The swipe layout's params are replaced with match-parent ones that carry 10dp top and
        // left margins, converted to pixels by dp2px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtil.dp2px(this, 10.0F);
        params.leftMargin = DensityUtil.dp2px(this, 10.0F);
        refreshLayout.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        refreshLayout.setEnableRefresh(true);
        //设置 Header 为 MaterialHeader
        MaterialHeader mMaterialHeader = new MaterialHeader(this);
        mMaterialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(mMaterialHeader);
        //设置 Footer 为球脉冲
        BallPulseFooter footer = new BallPulseFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout. setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page = page + 1;
                loadDiaries();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadDiaries();
            }
        });
        // Two columns laid out vertically; canScrollVertically always returns true.
        layoutmanager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Lets the layout manager move items between the two columns to close gaps left by items
        // of different heights.
        layoutmanager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutmanager);
        diarys = new ArrayList<>();
        adapter = new DiaryIndexListAdapter(this, diarys);
        adapter.guideShown = true;
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecorationSelf mDivider = new DividerItemDecorationSelf(this, 3, DensityUtil.dp2px(this, 10.0F), 0);
        recyclerView.addItemDecoration(mDivider);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
    }

    public void loadDiaries() {
        ApiRequest<diaryListInfo> request = new ApiRequest<diaryListInfo>("api/goods/queryGoodsDiary", this, new Class[]{diaryListInfo.class}) {

            @Override
            public void onSuccess(diaryListInfo data) {


                // Both spinners are stopped, whichever gesture started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Example: on page 3 an empty result turns load-more off and leaves the list and
                // the page as they are. A later refresh resets the page to 1, and a non-empty
                // reply turns load-more back on.
                if (data.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    if (page == 1) {
                        diarys.clear();
                        diarys.addAll(data.getResult());

                    } else {
                        diarys.addAll(data.getResult());
                    }
                } else {
                    // Both branches disable load-more, so an empty first page also ends paging.
                    if (page > 1) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }

                // Called in every case, including when the list did not change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Example: when loading page 2 fails, page returns to 1, so the next pull-up asks
                // for page 2 again instead of skipping it.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onError(ErrorRequest errRequest) {
                super.onError(errRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (page > 1) {
                    page = page - 1;
                }

                String actionResultCode = errRequest.getErrMsg();
                // Only this exact server message, which says the account was signed in on another
                // device, sends the user to the login screen; no other message leads to anything
                // more here.
                if (actionResultCode.equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(DiaryMoreActivity.this);
                }
            }
        };

        // Each page holds up to 20 items; goodsCode is the product code taken from the intent.
        request.addParam("page", page);
        request.addParam("limit", 20);
        request.addParam("goodsCode", productId);
        request.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            // the image and its gradient overlay both open the diary details
            case R.id.imgitem_diary_img:
            case R.id.imgitem_diary_gradient:
                // position indexes diarys, the list given to the adapter; id and createTime are
                // turned into strings by concatenating them with "".
                ActivityNavigator.start(this, DiaryDetailsActivity.class, false, false,
                        "id", "" + diarys.get(position).getId(),
                        "createTime", "" + diarys.get(position).getCreateTime(),
                        "goodsCode", diarys.get(position).getGoodsCode(),
                        "noteUserId", diarys.get(position).getUserId());
                break;
        }
    }
}
