/*
 * Shows a paged list of the user's coupons for one scope, with pull-to-refresh and load-more.
 * newInstance stores the scope in the arguments bundle, onCreateView reads it back, and it is then
 * given to the adapter and sent with every request. onViewCreated builds the refresh layout with
 * this fragment as its listener and starts an automatic refresh. onRefresh and onLoadMore set the
 * page and call loadCoupons. The request callbacks then clear or extend the coupons list that the
 * adapter shows, and they switch between the list and the empty placeholder depending on whether
 * anything has been collected.
 */
package com.brasanix.mitao.fragment.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.MyDiscountAdapter;
import com.brasanix.mitao.entity.center.DiscountData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

public class DiscountDetailsFragment extends Fragment implements OnRefreshLoadMoreListener {

    /**
     * Page number sent to the server. It starts at 0, onRefresh sets it to 1, and each load-more
     * adds one before loading.
     */
    private int page;
    private LinearLayout emptyLayout, topLine;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The "1" default is overwritten in onCreateView by the bundle value, which is null if the key
     * was never stored.
     */
    private String postType = "1";
    private MyDiscountAdapter adapter;
    /**
     * The list given to the adapter. The callbacks clear it and append to it, then call
     * notifyDataSetChanged, so the adapter reflects these changes.
     */
    private List<DiscountData.result> coupons = new ArrayList<>();
    private ImageView emptyImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_xscrollview, container, false);
        // getArguments() is only non-null when the fragment was built through newInstance. A
        // fragment created with the bare constructor throws here.
        postType = getArguments().getString("postType");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topLine = (LinearLayout) view.findViewById(R.id.layout_topline);
        topLine.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh);
        emptyImage = (ImageView) view.findViewById(R.id.img_g_knows_empty);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_g_knows_empty);
        // The shared layout's placeholder image is replaced with the coupon-specific empty
        // picture.
        emptyImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_empty_coupons));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_recycler);

        MaterialHeader materialHeader = new MaterialHeader(getContext());
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0)
                , getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(materialHeader);
        refreshLayout.setHeaderHeight(50.0F);
        // autoRefresh starts the first load, so the fragment needs no explicit loadCoupons call on
        // creation.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        // This fragment receives both onRefresh and onLoadMore, and those two methods are the only
        // places that change page and start a request.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());//创建线性布局
        //给RecyclerView设置布局管理器
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by an 8 dp divider in the gray button-background color. The other two
        // constructor values are passed as they stand.
        DividerItemDecorationSelf mDivider = new DividerItemDecorationSelf(getContext(),
                0,
                ToastUtil.dpToPx(getContext(), 8.0F), ContextCompat.getColor(getContext(), R.color.btn_bg_gray));
        recyclerView.addItemDecoration(mDivider);
        recyclerView.setPadding(ToastUtil.dpToPx(getContext(), 8.0F), ToastUtil.dpToPx(getContext(), 8.0F), ToastUtil.dpToPx(getContext(), 8.0F), 0);
        adapter = new MyDiscountAdapter(getContext(), coupons);
        // The same scope string sent as the request's scope parameter is handed to the adapter.
        adapter.setPageType(postType);
        recyclerView.setAdapter(adapter);

    }

    private void loadCoupons() {
        // The response is parsed into DiscountData. Each of the three callbacks first ends both
        // the refresh and the load-more animations, so the spinner stops whether the call
        // succeeds, throws or returns an error.
        ApiRequest<DiscountData> request = new ApiRequest<DiscountData>("api/goods/queryUserGetCoupons", getActivity(), new Class[]{DiscountData.class}) {
            @Override
            public void onSuccess(DiscountData list) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Page 1 means a fresh refresh, so old rows are dropped before new ones are added.
                // Later pages are appended, for example page 2 rows go after page 1 rows.
                if (page == 1)
                    coupons.clear();
                if (list.getResult() != null && list.getResult().size() > 0) {
                    coupons.addAll(list.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page disables load-more; it stays off until the next pull to
                    // refresh turns it back on.
                    refreshLayout.setEnableLoadMore(false);
                }
                // Visibility follows the whole collected list, not just this page. An empty page 3
                // keeps earlier rows visible. An empty page 1 shows the placeholder and hides the
                // refresh layout.
                if (coupons.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A thrown exception also turns load-more off, and only the next onRefresh
                // switches it back on.
                refreshLayout.setEnableLoadMore(false);
                if (coupons.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A server error disables load-more in the same way as an exception.
                refreshLayout.setEnableLoadMore(false);
                if (coupons.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                // The server's message is compared exactly against this fixed text, and on a match
                // the login entry screen opens. Any other error only updates the views.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // Parameters are added after the callbacks are defined and before execute, so each call
        // carries the page value current at that moment.
        request.addParam("scope", postType);
        request.addParam("page", page);
        request.execute();
    }

    /**
     * Factory that stores the scope under the "postType" key that onCreateView reads back.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new DiscountDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is incremented before the request, so after a refresh (page 1) the first load-more
        // asks for page 2 and the next for page 3.
        page++;
        loadCoupons();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // Re-enables the load-more that an empty page or a failure switched off.
        refreshLayout.setEnableLoadMore(true);
        loadCoupons();
    }
}
