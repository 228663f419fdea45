/*
 * Shows a two-column grid of goods for the code passed in the "virtualGoodsCode" intent extra,
 * fetched page by page from the goods-coupons endpoint, with a cart badge above it. onCreate calls
 * initView to find and wire the views, then initData attaches the adapter and calls onRefresh,
 * which sets pageIndex to 1 and calls loadGoods. The scroll view's load-more calls onLoadMore,
 * which raises pageIndex first. goodsList is shared by the request callback and the adapter: page
 * 1 replaces its contents and later pages append to it. onResume reloads the cart count unless the
 * "is_hide_num" preference is true, and a tap on the cart sets it.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.ActivityStack;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.login.LoginActivity;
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
 * Listens to both the swipe-refresh gesture and the scroll view's load-more, so both paths end in
 * loadGoods, each with a different pageIndex.
 */
public class QueryGoodsByCodeActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener, XScrollView.OnLoadListener {

    private XScrollView scrollView;
    private MyselfRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter is built over this same list object, so the list has to be changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ShopGoodsData.result> goodsList = new ArrayList<>();
    private ShopGoodsAdapter goodsAdapter;
    /**
     * Set to 1 by onRefresh and incremented by onLoadMore. The request sends it as the page to
     * load, and it decides whether a successful response replaces or extends goodsList.
     */
    private int pageIndex;
    private RelativeLayout cartLayout;
    private TextView cartCountView;
    /**
     * Read from the intent in onCreate and sent as the "virtualGoodsCode" parameter of every page
     * request; it is null if the extra is missing.
     */
    private String goodsCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.layout_shop_home_page);

        goodsCode = getIntent().getStringExtra("virtualGoodsCode");

        addFinishBackButton();

        showTitleWithColorAndSize("单品优惠", getResources().getColor(R.color.color_252122),
                1, 18);
        initView();

        // Any exception from initData is only printed, so the screen still opens, possibly with no
        // adapter set and no request sent.
        try {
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

        // The layout is inflated with no parent and handed to the scroll view, so the recycler
        // view inside it must be found through subView, not through the activity.
        View subView = getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        scrollView.setView(subView);

        recyclerView = (MyselfRecyclerView) subView.findViewById(R.id.recycler_view);
        // All pull gestures start off; onSuccess turns pull-to-load on only after a full page
        // arrives, and refreshing is left to the SwipeRefreshLayout.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        // 添加跳到购物车点击事件
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the badge and saving "is_hide_num" as true makes onResume skip the
                // cart-count request until something sets the flag back.
                cartCountView.setVisibility(View.GONE);
                PrefsHelper.putBoolean(QueryGoodsByCodeActivity.this, "is_hide_num", true);

                QueryGoodsByCodeActivity.this.startActivityWithFade(ShoppingCartActivity.class, false, false);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the flag is not true the count is fetched on every resume, which includes the
        // first one right after onCreate.
        boolean ishuide = PrefsHelper.getBoolean(QueryGoodsByCodeActivity.this, "is_hide_num");
        if (!ishuide) {
            loadCartCount();
        } else {
            cartCountView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

        // Two spans; the divider gets the same span count of 2 and a 7dp gap, so its spacing
        // matches the grid.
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

        // The post makes setRefreshing run on a later turn of the UI thread's queue, after
        // onCreate returns, while onRefresh below starts the request at once.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        onRefresh();
    }

    /**
     * Builds one request for the current pageIndex; showError is passed straight to ApiRequest,
     * and both callers pass false.
     */
    private void loadGoods(boolean showError) {
        ApiRequest<ShopGoodsData> request = new ApiRequest<ShopGoodsData>(
                "api/goods/queryGoodsCouponsByCodes", showError,
                this, ShopGoodsData.class) {

            @Override
            public void onSuccess(ShopGoodsData t) {

                // Both the swipe spinner and the scroll view's header and footer are stopped,
                // because the same callback serves a refresh and a load-more.
                refreshLayout.setRefreshing(false);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();

                scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                scrollView.setPullRefreshEnable(false);

                refreshLayout.setRefreshing(false);

                // A null or empty result leaves goodsList untouched and turns load-more off, so
                // the grid keeps showing what it had.
                if (t.getResult() != null && t.getResult().size() > 0) {

                    // Page 1 replaces the list and returns to the top; any later page is appended.
                    // For example, after two pages of 10 the list holds 20, and a third page of 4
                    // items makes it 24.
                    if (pageIndex == 1) {
                        recyclerView.smoothScrollToPosition(0);
                        goodsList.clear();
                        goodsList.addAll(t.getResult());

                        goodsAdapter.notifyDataSetChanged();
                        scrollView.scrollTo(0, 0);
                    } else {
                        // Called before addAll, so the target index is the old size, which becomes
                        // the position of the first item of the new page.
                        recyclerView.smoothScrollToPosition(goodsList.size());
                        goodsList.addAll(t.getResult());

                        goodsAdapter.notifyDataSetChanged();
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    scrollView.setPullLoadEnable(false);

                    // A page shorter than 10 is taken as the last one: 10 items keep load-more on,
                    // while 7 items turn it off and no further page is requested.
                    if (t.getResult().size() < 10) {
                        scrollView.setPullLoadEnable(false);
                    } else {
                        scrollView.setPullLoadEnable(true);
                    }
                } else {

                    scrollView.setPullLoadEnable(false);
                }

                goodsAdapter.notifyDataSetChanged();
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
                // Only this exact server message, saying the account signed in on another device,
                // opens the login splash; any other error just resets the indicators after
                // super.onError.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {

                    AppUtils.openLoginSplash(QueryGoodsByCodeActivity.this);

                }
            }

        };

        // Page number and code go with every request, so onRefresh and onLoadMore only need to
        // change pageIndex before calling loadGoods.
        request.addParam("page", pageIndex);
        request.addParam("virtualGoodsCode", goodsCode);
        request.execute();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadGoods(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent, so the first load-more after a refresh asks for page
        // 2.
        pageIndex++;
        loadGoods(false);
    }

    private void loadCartCount() {
        // 获取购物车数量
        new ApiRequest<ReturnData>("api/goods/treegetGoodsCart.json",
                this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData t) {

                // The result is a JSON string; its "cartCount" field is read as text and fills the
                // badge.
                JSONObject jb = JSON.parseObject(t.getResult());
                String count = jb.getString("cartCount");

                // Only the exact string "0" hides the badge; any other value, including an empty
                // or missing one, makes it visible with that text.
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

                // This handler does not call super.onError, so other errors pass with no effect
                // here. On the other-device message it shows a toast, calls finishAllActivities on
                // ActivityStack, stores isLogin as false and opens LoginActivity.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    ToastHelper.show(QueryGoodsByCodeActivity.this, "您的账号已在另一台设备上登录，请重新登录");

                    ActivityStack.getInstance().finishAllActivities();
                    PrefsHelper.putBoolean(QueryGoodsByCodeActivity.this, "isLogin", false);
                    ActivityNavigator.open(QueryGoodsByCodeActivity.this, LoginActivity.class, true, true);
                }
            }

        }.execute();
    }

}
