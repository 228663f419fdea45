/*
 * Shows a two-column grid of goods for the code in the "code" intent extra, titled with the
 * "title" extra, fetched page by page, with a cart badge and an empty-state image. onCreate runs
 * initView and then initData, which attaches the adapter and calls onRefresh. onRefresh sets
 * pageIndex to 1 and onLoadMore raises it, and both call loadGoods, whose callback replaces
 * goodsList on page 1 and appends on later pages. An empty first page swaps the refresh layout for
 * emptyImage, and any non-empty page swaps them back. onResume fetches the cart count unless
 * "is_hide_num" is true, and the cart tap sets that flag only for a logged-in user.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.ShopGoodsAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.MyselfRecyclerView;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;

/**
 * Listens to both swipe-refresh and the scroll view's load-more; both end in loadGoods.
 */
public class QueryGoodsByTypeActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener, XScrollView.OnLoadListener {

    private XScrollView scrollView;
    private MyselfRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list object, so it is only ever changed in place with clear and
     * addAll.
     */
    private ArrayList<ShopGoodsData.result> goodsList = new ArrayList<>();
    private ShopGoodsAdapter goodsAdapter;
    /**
     * Set to 1 by onRefresh and raised by onLoadMore; a value of 1 makes a successful response
     * replace goodsList, and any higher value makes it append.
     */
    private int pageIndex;
    /**
     * goodsCode goes out as the "code" parameter of each page request, and title becomes the
     * screen title; both are null if the extras are missing.
     */
    private String goodsCode, title;
    private RelativeLayout cartLayout;
    private TextView cartCountView;
    /**
     * Shown instead of the list when the first page has no items.
     */
    private ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.layout_shop_home_page);


        goodsCode = getIntent().getStringExtra("code");
        title = getIntent().getStringExtra("title");

        addFinishBackButton();

        showTitleWithColorAndSize(title, getResources().getColor(R.color.color_252122),
                1, 18);
        initView();

        try {
            // Exceptions from initData are only printed, so the screen stays open, possibly
            // without an adapter or a request.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {


        scrollView = (XScrollView) findViewById(R.id.shop_xScrollView);
        cartLayout = (RelativeLayout) findViewById(R.id.shop_cart_layout);
        cartCountView = (TextView) findViewById(R.id.tv_goods_num);

        // Inflated without a parent and given to the scroll view, so its recycler view is found
        // through subView further down this method.
        View subView = getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        scrollView.setView(subView);

        // 添加跳到购物车点击事件
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without the "isLogin" flag the tap opens the login splash, and the badge and
                // "is_hide_num" stay as they were.
                if (!PrefsHelper.getBoolean(getBaseContext(), "isLogin")) {

                    AppUtils.openLoginSplash(QueryGoodsByTypeActivity.this);
                } else {

                    // Hiding the badge and storing "is_hide_num" as true makes onResume stop
                    // fetching the count until the flag is changed back.
                    cartCountView.setVisibility(View.GONE);
                    PrefsHelper.putBoolean(QueryGoodsByTypeActivity.this, "is_hide_num", true);

                    QueryGoodsByTypeActivity.this.startActivityWithFade(ShoppingCartActivity.class, false, false);
                }

            }
        });

        recyclerView = (MyselfRecyclerView) subView.findViewById(R.id.recycler_view);
        // All pull gestures start off; onSuccess enables pull-to-load only after a full page
        // arrives.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));

        // Looked up from the activity layout, not from subView; its visibility is changed only in
        // loadGoods.
        emptyImage = (ImageView) findViewById(R.id.imgempty_product);

    }

    @Override
    protected void initData() {

        // Two spans; the divider gets the same span count and a 7dp gap so the spacing matches the
        // grid.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        DividerItemDecorationSelf mDividerItemDecoration = new DividerItemDecorationSelf(this,
                2, ToastUtil.dp2px(this, 7),
                ContextCompat.getColor(this, R.color.btn_bg_gray));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        goodsAdapter = new ShopGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setPadding(ToastUtil.dp2px(this, 10), ToastUtil.dp2px(this, 7),
                ToastUtil.dp2px(this, 10), 0);

        // Posted so the spinner is turned on after onCreate returns; onRefresh below sends the
        // request without waiting for it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean isHE = PrefsHelper.getBoolean(QueryGoodsByTypeActivity.this, "is_hide_num");
        // Fetched on every resume while the flag is not true, including right after onCreate.
        if (!isHE) {
            loadCartCount();
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sends one request for the current pageIndex and goodsCode; showError goes straight to
     * ApiRequest, and both callers pass false.
     */
    private void loadGoods(boolean showError) {
        ApiRequest<ShopGoodsData> request = new ApiRequest<ShopGoodsData>(
                "api/sys/common/query_meetao_goods_virtual-bycat-action.json", showError,
                this, ShopGoodsData.class) {

            @Override
            public void onSuccess(ShopGoodsData t) {

                // Stops the spinner and the scroll view's header and footer, since this callback
                // serves both a refresh and a load-more.
                refreshLayout.setRefreshing(false);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();

                scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                scrollView.setPullRefreshEnable(false);

                if (t.getResult() != null && t.getResult().size() > 0) {

                    // Any non-empty page makes the list and cart layout visible and hides the
                    // empty image, undoing an earlier empty first page.
                    emptyImage.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    cartLayout.setVisibility(View.VISIBLE);

                    // Page 1 clears and refills the list and jumps to the top; later pages append.
                    // After two pages of 10 the list holds 20, and a third page of 3 makes it 23.
                    if (pageIndex == 1) {
                        recyclerView.smoothScrollToPosition(0);
                        goodsList.clear();
                        goodsList.addAll(t.getResult());

                        goodsAdapter.notifyDataSetChanged();
                        scrollView.scrollTo(0, 0);
                    } else {
                        // Taken before addAll, so the old size is the position of the first
                        // appended item.
                        recyclerView.smoothScrollToPosition(goodsList.size());
                        goodsList.addAll(t.getResult());

                        goodsAdapter.notifyDataSetChanged();
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    scrollView.setPullLoadEnable(false);

                    // Fewer than 10 items marks the last page: a page of 10 leaves load-more on,
                    // while a page of 9 turns it off.
                    if (t.getResult().size() < 10) {
                        scrollView.setPullLoadEnable(false);
                    } else {
                        scrollView.setPullLoadEnable(true);
                    }

                    goodsAdapter.notifyDataSetChanged();
                } else {

                    // An empty first page hides the whole refresh layout behind the empty image.
                    // An empty later page only ends load-more. The cart layout keeps its
                    // visibility.
                    if (pageIndex == 1) {
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    scrollView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.setRefreshing(false);
                scrollView.setPullRefreshEnable(false);
                scrollView.setPullLoadEnable(false);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {

                super.onError(errorRequest);
                refreshLayout.setRefreshing(false);
                scrollView.setPullRefreshEnable(false);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setPullLoadEnable(false);
                refreshLayout.setRefreshing(false);
                // Only the exact message saying the account signed in on another device opens the
                // login splash; other errors just reset the indicators after super.onError.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(QueryGoodsByTypeActivity.this);
                }
            }

        };

        // The same two parameters go with every request; only pageIndex differs between a refresh
        // and a load-more.
        request.addParam("page", pageIndex);
        request.addParam("code", goodsCode);
        request.execute();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadGoods(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before sending, so the first load-more after a refresh requests page 2.
        pageIndex++;
        loadGoods(false);
    }

    private void loadCartCount() {
        // 获取购物车数量
        new ApiRequest<ReturnData>("api/goods/treegetGoodsCart.json",
                this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData t) {

                // The result is parsed as a JSON string, and its "cartCount" field is read as
                // text.
                JSONObject jb = JSON.parseObject(t.getResult());
                String count = jb.getString("cartCount");

                // Only the exact string "0" hides the badge; any other value, even an empty or
                // missing one, shows it with that text.
                if (!TextUtils.isEmpty(count) && count.equals("0")) {
                    cartCountView.setVisibility(View.GONE);
                } else {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(count);
                }

                Logger.d("lk", "购物车数量" + count);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);

                // super.onError runs first; only the other-device message then opens the login
                // splash, and any other error leaves the badge as it was.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(QueryGoodsByTypeActivity.this);
                }
            }

        }.execute();
    }

}
