/*
 * Shows search hits of the "note" type in a two-column staggered grid with pull-to-refresh and
 * pull-up paging. The view is built once, and setupViews ends by calling reload, so page 1 is
 * requested as soon as the view first exists. Pull-down calls reload and pull-up raises pageIndex,
 * then calls loadData. Each response callback finishes both indicators and then either fills
 * diaryList, which the adapter shows directly, or rolls pageIndex back. onViewClick reads the same
 * list by position.
 */
package com.brasanix.mitao.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of type "note" shown in a two-column staggered grid, loaded in pages of 10 for
 * the current AppConfig.searchKeyword. pageIndex is 1-based and is advanced before a page request,
 * then rolled back if that request fails.
 */
public class SearchDiaryFragment extends Fragment implements OnViewClickListener {
    public int pageIndex = 1;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The adapter is given this same instance, so rows change only by editing the list and calling
     * notifyDataSetChanged.
     */
    private List<diaryListInfo.ResultBean> diaryList;
    private DiaryIndexListAdapter adapter;
    private ImageView emptyImage;
    private RelativeLayout listLayout;
    private String keyword = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view is kept across view re-creation, so setupViews and the first reload run
        // once per fragment instance, and a later onCreateView returns the tree with its loaded
        // list intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diaryitem, container, false);
            listLayout = (RelativeLayout) rootView.findViewById(R.id.layout_diarylist);
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.base_recycler);
            emptyImage = (ImageView) rootView.findViewById(R.id.empty_baseimg);

            setupViews();
        }

        return rootView;
    }

    private void setupViews() {
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        //设置下拉刷新项目颜色
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                pageIndex++;
                loadData();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                reload();
            }
        });

        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Lets the layout manager move items between columns to close gaps left by items of
        // differing heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);

        diaryList = new ArrayList<>();
        adapter = new DiaryIndexListAdapter(getActivity(),diaryList);
        recyclerView.setAdapter(adapter);
        adapter.guideShown = true;
        adapter.setItemClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecorationSelf mDividerItemDecoration = new DividerItemDecorationSelf(getActivity(), 3, ToastUtil.dp2px(getActivity(), 10f), 0);
        recyclerView.addItemDecoration(mDividerItemDecoration);


        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
        // Must come after the list and adapter exist, because reload clears diaryList and notifies
        // the adapter.
        reload();

    }

    //刷新
    public void reload() {
        // Clearing before the request empties the grid at once, so no old results show while page
        // 1 loads.
        diaryList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadData();
    }

    //加载数据
    public void loadData() {

        // The callbacks read pageIndex when the response arrives, so they judge page 1 versus
        // later pages by its value at that moment.
        ApiRequest<diaryListInfo> apiRequest = new ApiRequest<diaryListInfo>("api/main/search/searchResources", getActivity(), new Class[]{diaryListInfo.class}) {
            @Override
            public void onSuccess(diaryListInfo result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                listLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                // A non-empty page turns load more back on after an empty first page switched it
                // off; page 1 replaces the list and later pages append, e.g. page 2 with 10 hits
                // after 10 rows gives 20.
                if (result.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    if (pageIndex == 1) {
                        diaryList.clear();
                        diaryList.addAll(result.getResult());
                    } else {
                        diaryList.addAll(result.getResult());
                    }
                } else {
                    if (pageIndex == 1) {
                        diaryList.clear();
                        listLayout.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                        emptyImage.setImageResource(R.drawable.empty_search);
                    }
                }

                // Checks the merged list, whatever branch ran above, so the empty image follows
                // the list rather than the last page alone.
                if (diaryList.isEmpty()) {
                    listLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableLoadMore(false);
                    emptyImage.setImageResource(R.drawable.empty_search);
                } else {
                    emptyImage.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception exception) {
                // Both indicators are finished because loadData serves pull-down and pull-up alike
                // and cannot tell which one started it.
                super.onException(exception);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Undoes the onLoadMore increment so the next pull-up asks for the same page, e.g.
                // a failed page 3 leaves pageIndex at 2 and the retry requests 3; page 1 is never
                // lowered to 0.
                if (pageIndex > 1) {
                    pageIndex--;
                }

            }

            @Override
            public void onErrorRequest(ErrorRequest errorRequest) {
                super.onErrorRequest(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only an exact match on this server text opens the login splash; the page
                // rollback below runs either way.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }


                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        };
        apiRequest.addParam("type","note");
        apiRequest.addParam("page", this.pageIndex);
        apiRequest.addParam("limit", 10);
        // The keyword is read from AppConfig each time a request is built, so a new keyword takes
        // effect only on the next reload or load more.
        apiRequest.addParam("content", AppConfig.searchKeyword);
        apiRequest.execute(new Void[0]);
    }

    @Override
    public void onViewClick(View view, int position) {
        // Only the gradient image id is handled; position is used directly as an index into
        // diaryList, the list the adapter was given.
        switch (view.getId()){
            case R.id.imgitem_diary_gradient:
                Intent intent = new Intent(getActivity(),DiaryDetailsActivity.class);
                intent.putExtra("id",String.valueOf(diaryList.get(position).getId()));
                intent.putExtra("createTime",String.valueOf(diaryList.get(position).getCreateTime()));
                intent.putExtra("goodsCode",diaryList.get(position).getGoodsCode());
                intent.putExtra("noteUserId",diaryList.get(position).getUserId());
                startActivity(intent);
                break;
        }
    }
}
