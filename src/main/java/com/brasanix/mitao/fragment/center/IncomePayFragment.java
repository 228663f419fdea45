/*
 * Shows a paged list of payment records of one type, with pull-to-refresh and load-more. The type
 * string comes from the bundle written by newInstance. It selects the empty-state image, is given
 * to the adapter, and is sent as the request's type parameter. The refresh layout calls back into
 * onRefresh and onLoadMore, which set the page and call loadPayments. Its callbacks clear or
 * extend the items list that the adapter shows and toggle the empty placeholder. Load-more is
 * switched off by an empty page or any failure, and only a later non-empty page switches it back
 * on.
 */
package com.brasanix.mitao.fragment.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.brasanix.mitao.adapter.center.PaymentsDetailsAdapter;
import com.brasanix.mitao.entity.center.PaymentDetailsData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

public class IncomePayFragment extends Fragment implements OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private LinearLayout topLine, emptyLayout;
    private ImageView emptyImage;
    /**
     * The list given to the adapter. The callbacks mutate it and then notify the adapter.
     */
    private List<PaymentDetailsData.result> items = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only from the arguments in onCreateView. It is null until then and stays null if the
     * bundle lacks the key.
     */
    private String postType;
    private PaymentsDetailsAdapter adapter;
    /**
     * Starts at 1, so a load-more before any refresh would request page 2. onRefresh resets it to
     * 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_xscrollview, container, false);
        // getArguments() is non-null only when the fragment was created through newInstance.
        postType = getArguments().getString("postType");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topLine = (LinearLayout) view.findViewById(R.id.layout_topline);
        topLine.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_recycler);
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0)
                , getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(materialHeader);
        refreshLayout.setHeaderHeight(50.0F);
        // Starts the first load through onRefresh. There is no direct loadPayments call on
        // creation.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
        emptyImage = (ImageView) view.findViewById(R.id.img_g_knows_empty);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_g_knows_empty);
        // APP_INCOME and CARD_INCOME get one empty image, and every other type, the expense types
        // included, gets the other.
        if (postType.equals("APP_INCOME") || postType.equals("CARD_INCOME")) {
            emptyImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_empty_pay));
        } else {
            emptyImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_empty_income));
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());//创建线性布局
        //给RecyclerView设置布局管理器
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(ToastUtil.dpToPx(getContext(), 8.0F), ToastUtil.dpToPx(getContext(), 8.0F),
                ToastUtil.dpToPx(getContext(), 8.0F), 0);
        // Rows are separated by a 1 dp line in the deep line color.
        DividerItemDecorationSelf mDivider = new DividerItemDecorationSelf(getContext(),
                0,
                ToastUtil.dpToPx(getContext(), 1.0F), getResources().getColor(R.color.color_linedeep_color));
        recyclerView.addItemDecoration(mDivider);
        adapter = new PaymentsDetailsAdapter(getContext(), items);
        // The type that selects the request records is also given to the adapter.
        adapter.setIncomeType(postType);
        recyclerView.setAdapter(adapter);
    }

    private void loadPayments() {
        // Constructed with an empty path. The address actually used is set with setRequestUrl
        // further down, before execute runs.
        ApiRequest<PaymentDetailsData> request = new ApiRequest<PaymentDetailsData>("", getActivity(), new Class[]{PaymentDetailsData.class}) {
            @Override
            public void onSuccess(PaymentDetailsData list) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On page 1 the old records are dropped so a refresh replaces them. Later pages
                // are appended.
                if (page == 1)
                    items.clear();
                if (list.getResult() != null && list.getResult().size() > 0) {

                    items.addAll(list.getResult());
                    adapter.notifyDataSetChanged();
                    // A non-empty page turns load-more back on. Since onRefresh does not re-enable
                    // it, this is how a refresh that returns data undoes an earlier empty page or
                    // failure.
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                // The check uses the whole collected list. An empty later page leaves earlier rows
                // showing, and an empty first page shows the placeholder instead of the refresh
                // layout.
                if (items.size() > 0) {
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
                // Any exception switches load-more off until a later successful non-empty page.
                refreshLayout.setEnableLoadMore(false);
                if (items.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A request error also switches load-more off.
                refreshLayout.setEnableLoadMore(false);
                if (items.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                // When the error message exactly matches this fixed text, the user is sent to the
                // login entry screen. Other errors only adjust the views.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // The full request address replaces the empty path passed to the constructor.
        request.setRequestUrl("https://prepay.store.example/api/pay/payments/records.json");

        // The records type goes as "type", together with the current page.
        request.addParam("type", postType);
        request.addParam("page", page);
        request.execute();
    }

    /**
     * Factory that stores the records type under "postType", the key read in onCreateView.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new IncomePayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is incremented before loading, so after a refresh the first load-more requests page
        // 2.
        page++;
        loadPayments();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to the first page, and the success callback then clears the old rows. Load-more
        // is not re-enabled here.
        page = 1;
        loadPayments();
    }
}
