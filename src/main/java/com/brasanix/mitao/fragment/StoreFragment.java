/*
 * Shows a list of activity items inside a custom pull-to-refresh scroll view, filled from one
 * server endpoint. onCreateView builds the views once, and initViews issues the first request;
 * pull-to-refresh and load more both repeat that request. Tapping an item records a visit on the
 * server and opens the item's product URL in UrlActivity. The hidden title-bar button would open
 * the store order page with user parameters appended.
 */
package com.brasanix.mitao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.adapter.StoreListAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.activityData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.fensato.www.lib.util.common.CommonUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜜桃精选页
 */
public class StoreFragment extends Fragment implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {
    /**
     * Cached so that later onCreateView calls return the same view without running initViews or
     * the first request again.
     */
    private View rootView;
    private ImageButton rightButton;
    private XScrollView scrollView;
    private View listContainer;
    private RecyclerView recyclerView;

    /**
     * Sent as the page argument of every list request; no method in this class changes it.
     */
    private int page = 1;
    /**
     * Shared with the adapter, so loadList refills it in place and notifies the adapter.
     */
    private List<activityData.result> dataList;
    private StoreListAdapter adapter;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lanmu, container, false);
            context = getActivity();
            TextView titleTv = (TextView) rootView.findViewById(R.id.tv_toptitle_center);
            titleTv.setText("蜜桃精选");
            rightButton = (ImageButton) rootView.findViewById(R.id.btn_toptitle_right);
            rightButton.setImageResource(R.drawable.icon_order);
            // The order button is hidden, but onClick still handles it if it is shown.
            rightButton.setVisibility(View.GONE);
            rightButton.setOnClickListener(this);

            Logger.log("onCreateView");
            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("onActivityCreated");
    }

    public void initViews() {
        scrollView = (XScrollView) rootView.findViewById(R.id.xscrollview);
        scrollView.setPullRefreshEnable(true);
        // Load more is turned off here, so only pull-to-refresh reaches the listener.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        // The layout's view pager is hidden, and the recycler list placed into the scroll view is
        // shown in its place.
        rootView.findViewById(R.id.viewpager_fragmentlanmu).setVisibility(View.GONE);
        listContainer = (View) getActivity().getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        scrollView.setView(listContainer);
        recyclerView = (RecyclerView) listContainer.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setFocusable(false);
        // Nested scrolling and focus are turned off on the list, so the outer XScrollView handles
        // the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        dataList = new ArrayList<>();
        adapter = new StoreListAdapter(getActivity(), dataList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // 画分割线
        DividerItemDecorationSelf itemDecoration = new DividerItemDecorationSelf
                (getActivity(), 0,
                        20, ContextCompat.getColor(context, R.color.color_lightgray));
        recyclerView.addItemDecoration(itemDecoration);

        // The first load passes false as the second ApiRequest flag, while refresh and load more
        // pass true.
        loadList(false);
    }

    /**
     * 加载数据
     */
    private void loadList(boolean tag) {
        new ApiRequest<activityData>(true, tag, page,
                "api/shop/queryActivity/tm", getActivity(),
                activityData.class) {


            @Override
            public void onSuccess(activityData returnData) {
                // Both indicators are stopped because either gesture may have started the request,
                // and the refresh time label is updated.
                scrollView.setPullRefreshEnable(true);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setRefreshTime(CommonUtil.getCurrentTime());
                try {
                    // An empty result keeps the current list. Exceptions while reading the result,
                    // such as from a missing result list, are caught and dropped.
                    if (returnData.getResult().size() > 0) {
                        dataList.clear();
                        dataList.addAll(returnData.getResult());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setPullRefreshEnable(true);
            }

            @Override
            public void onError(ErrorRequest e) {
                super.onError(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setPullRefreshEnable(true);

                // Only this exact server message opens the login splash; other errors just stop
                // the indicators.
                if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        }.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_store_list:
                // Clears the shared pendingUrl, then uses the tapped position to index dataList,
                // the same list the adapter displays.
                AppConfig.pendingUrl = "";
                String goodsUrl = dataList.get(position).getTmProductUrl();
                recordTreeAmount();
                ActivityNavigator.startWithExtra(getActivity(), UrlActivity.class, false, true, "url", goodsUrl);
                Logger.print("goodUrl" + "\n" + goodsUrl);
                break;
        }
    }

    /**
     * 记录进入人数
     */
    public void recordTreeAmount() {
        // The visit is recorded without waiting for the response, and the response is ignored.
        new ApiRequest<ReturnTrueData>(true, true, 1, "api/tree/recordUserTreeAmount", getActivity(), ReturnTrueData.class) {

            @Override
            public void onSuccess(ReturnTrueData returnData) {
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toptitle_right:
                // The user's parameters are appended to the order page URL before it is opened in
                // UrlActivity.
                String storeMyOrdersUrl = ShareDialogs.appendUserParams(H5Urls.storeMyOrdersUrl, getActivity());
                Logger.log("url==="+ storeMyOrdersUrl);
                ActivityNavigator.startWithExtra(getActivity(), UrlActivity.class, false, true, "url", storeMyOrdersUrl);

                break;
        }
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    @Override
    public void onLoadMore() {
        loadList(true);
    }
}
