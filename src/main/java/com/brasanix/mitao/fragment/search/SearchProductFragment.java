/*
 * Shows search hits of the "goods" type in a fixed two-column grid, using the same layout ids and
 * paging flow as the note search. setupViews runs once per fragment instance and ends with reload.
 * Pull-down reloads from page 1, and pull-up raises pageIndex before calling loadData. Responses
 * fill goodsList in place, the list the adapter was built on, and failures move pageIndex back.
 */
package com.brasanix.mitao.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.brasanix.mitao.adapter.shop.ShopGoodsAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;

public class SearchProductFragment extends Fragment implements OnViewClickListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShopGoodsAdapter adapter;
    private ImageView emptyImage;
    private RelativeLayout listLayout;

    /**
     * Created with the field so the adapter built in setupViews shares this instance; rows change
     * only by editing it and notifying.
     */
    private ArrayList<ShopGoodsData.result> goodsList = new ArrayList<>();
    /**
     * Names the page being requested; onLoadMore raises it first, and the failure callbacks lower
     * it again for pages above 1.
     */
    public int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Caching the root view means setupViews and the first reload happen once, and returning
        // to the fragment shows the goods already loaded.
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

        // A plain grid with two equal columns, unlike the staggered grid used for notes.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        DividerItemDecorationSelf mDividerItemDecoration = new DividerItemDecorationSelf(getActivity(), 2, ToastUtil.dp2px(getActivity(), 7f), 0);
        recyclerView.addItemDecoration(mDividerItemDecoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ShopGoodsAdapter(getActivity(),goodsList);
        recyclerView.setAdapter(adapter);
        reload();

    }

    //刷新
    public void reload() {
        // The list is not cleared here, so the old goods stay visible until page 1 returns and
        // replaces them, or until an empty first page clears them.
        pageIndex = 1;
        loadData();
    }

    //加载数据
    public void loadData() {

        ApiRequest<ShopGoodsData> apiRequest = new ApiRequest<ShopGoodsData>("api/main/search/searchResources", getActivity(), new Class[]{ShopGoodsData.class}) {
            @Override
            public void onSuccess(ShopGoodsData result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                listLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                // A non-empty page turns load more back on; page 1 replaces the goods and later
                // pages append, so page 2 with 10 items after 10 shown gives 20 rows.
                if (result.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    if (pageIndex == 1) {
                        goodsList.clear();
                        goodsList.addAll(result.getResult());
                    } else {
                        goodsList.addAll(result.getResult());
                    }
                } else {
                    // An empty first page clears the list, shows the empty-search image and turns
                    // load more off; an empty later page keeps both the list and pageIndex as they
                    // are.
                    if (pageIndex == 1) {
                        goodsList.clear();
                        listLayout.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                        emptyImage.setImageResource(R.drawable.empty_search);
                    }
                }
                // No separate check of the merged list follows, so the empty image appears only
                // through the page-1 branch above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Rolls back the onLoadMore increment so a retry requests the failed page again; a
                // failed reload keeps pageIndex at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }

            }

            @Override
            public void onErrorRequest(ErrorRequest errorRequest) {
                super.onErrorRequest(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A match on this exact error text sends the user to the login splash; the page
                // rollback below runs in either case.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }


                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        };
        // Same endpoint, page size and paging as the note search, with type set to goods; the
        // keyword is read from AppConfig at call time.
        apiRequest.addParam("content", AppConfig.searchKeyword);
        apiRequest.addParam("type","goods");
        apiRequest.addParam("page", this.pageIndex);
        apiRequest.addParam("limit", 10);
        apiRequest.execute(new Void[0]);
    }

    @Override
    public void onViewClick(View view, int position) {
        // Only the gradient image id is handled, and the details screen is started without extras
        // or the clicked position.
        switch (view.getId()){
            case R.id.imgitem_diary_gradient:
                Intent intent = new Intent(getActivity(),DiaryDetailsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
