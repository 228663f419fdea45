/*
 * Shows the shopping cart screen. On every resume it reloads cart lines from the server into
 * cartGoods, which backs a ListView, and it loads a two-column recommendation grid into that
 * list's footer once. Selection is kept both on each line's check field and in the string
 * checkState; the adapter callback and the select-all toggle write checkState, and
 * updateCheckAllState reconciles the two and sets the select-all icon. Settlement turns the
 * checked lines into JSON, blocks if any line is offline or short of stock, then requests order
 * data and opens the order form. Long-press deletes a line on the server, the title button loads
 * coupons into a bottom popup, and a delete hint stays on until a seven-second timer clears its
 * preference flag.
 */
package com.brasanix.mitao.activity.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.CartGoodsAdapter;
import com.brasanix.mitao.adapter.shop.ProductDetailsCouponAdapter;
import com.brasanix.mitao.adapter.shop.ShopGoodsAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.shop.CartGoodsData;
import com.brasanix.mitao.entity.shop.OrderBean;
import com.brasanix.mitao.entity.shop.ShopCouponData;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.brasanix.mitao.entity.shop.ShopOrderData;
import com.fensato.www.lib.util.common.DisplayUtils;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.popup.NormalDiscountPopup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends JGActivityBase implements View.OnClickListener {
    private ListView cartListView;

    private ImageView checkAllIcon;
    private TextView checkAllText;
    private TextView totalPriceText;
    private TextView settlementText;

    private RecyclerView recommendRecyclerView;
    private ShopGoodsAdapter recommendAdapter;

    private View recommendContainer;

    /**
     * Select-all state shared with the adapter: "3" means every line checked, "4" means every line
     * unchecked, and "-1" is the start and empty-cart value; any other value means lines are
     * checked one by one.
     */
    private String checkState = "-1";

    /**
     * Filled in place on each successful recommendation load; onResume requests recommendations
     * only while this list is empty.
     */
    private ArrayList<ShopGoodsData.result> recommendGoods = new ArrayList<>();

    /**
     * Lines shown by cartAdapter. List positions 0 to size-1 map to these entries, and position
     * size is the recommendation footer.
     */
    private ArrayList<CartGoodsData.result> cartGoods = new ArrayList<>();

    private CartGoodsAdapter cartAdapter;

    // 是否含有已下架商品
    private boolean hasOfflineGoods;
    // 是否含有库存不足商品
    private boolean hasInsufficientStock;

    private ImageView emptyCartView;

    private NormalDiscountPopup couponDialog;

    /**
     * Holds the coupons from the last successful load and is handed to a new adapter each time the
     * popup is shown.
     */
    private List<ShopCouponData.result> coupons = new ArrayList<>();

    /**
     * Created at most once per activity instance, on the first cart load while the delete-hint
     * flag is set, and cancelled in onDestroy.
     */
    private GuideCountDownTimer guideTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shopping_cart);
        addFinishBackButton();
        showTitleWithColorAndSize("购物车", getResources().getColor(R.color.color_252122), 1, 18);

        // Title-bar text button that fetches coupons on every tap; the popup appears only if the
        // server returns at least one.
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadShopCoupons();
            }
        }, 4, "领券", getResources().getColor(R.color.color_ff3b7b));
        // initView must run before initData, because initData attaches adapters and listeners to
        // the views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        this.cartListView = (ListView) findViewById(R.id.lv_shopping_cart);
        this.checkAllIcon = (ImageView) findViewById(R.id.iv_check_all);
        this.checkAllText = (TextView) findViewById(R.id.tv_check_all);
        this.totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        this.settlementText = (TextView) findViewById(R.id.tv_settlement);

        // Inflated without a parent and added as the ListView footer, so the recommendation grid
        // and the empty-cart image scroll below the cart lines.
        this.recommendContainer = getLayoutInflater().inflate(R.layout.layout_shopping_cart_more, null);
        this.cartListView.addFooterView(recommendContainer);

        this.recommendRecyclerView = (RecyclerView) recommendContainer.findViewById(R.id.recycler_more_you_like);

        // The empty-cart image lives inside the footer, not in the main layout.
        this.emptyCartView = (ImageView) recommendContainer.findViewById(R.id.empty_shoppingcart);
    }

    @Override
    protected void initData() {
        // Vertical scrolling is turned off because the grid sits inside the ListView footer, where
        // the outer list does the scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecorationSelf dividerItemDecoration = new DividerItemDecorationSelf(this,
                2, DisplayUtils.dpToPx(this, 7.0F), 0);
        recommendRecyclerView.addItemDecoration(dividerItemDecoration);
        recommendAdapter = new ShopGoodsAdapter(this, recommendGoods);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.setPadding(DisplayUtils.dpToPx(this, 10.0F), 0, DisplayUtils.dpToPx(this, 10.0F), 0);

        cartAdapter = new CartGoodsAdapter(this, cartGoods);
        cartListView.setAdapter(cartAdapter);

        settlementText.setOnClickListener(this);
        checkAllIcon.setOnClickListener(this);
        checkAllText.setOnClickListener(this);

        // Footer content stays hidden until loadRecommendGoods gets a non-empty result.
        recommendContainer.setVisibility(View.GONE);

        cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 底部推荐区域不是购物车商品
                if (position >= cartGoods.size()) {
                    return false;
                }
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(ShoppingCartActivity.this);
                builder.setMessage("确定删除该商品吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cartGoods is read when the user confirms, not when the dialog opens, so
                        // position is resolved against the list as it is at that moment.
                        deleteCartGoods(cartGoods.get(position));
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });

        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部推荐区域不是购物车商品
                if (position >= cartGoods.size()) {
                    return;
                }
                // Product page URL: ShareDialogs appends the user parameters, then productId is
                // set to the line's virtual goods code, not its goods code.
                String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl, ShoppingCartActivity.this) + "&productId=" + cartGoods.get(position).getVirtualGoodsCode();
                Logger.log("URL", url);
                ActivityNavigator.startActivityWithExtras(ShoppingCartActivity.this, ProductDetailsUrlActivity.class, false, true, "url", url);
            }
        });

        // onResult carries a recomputed total to display. onCheckChanged carries the new selection
        // state, which is stored and then reconciled against the per-line flags.
        cartAdapter.setCartListener(new CartGoodsAdapter.CartListener() {
            @Override
            public void onResult(String price) {
                totalPriceText.setText("¥" + price);
            }

            @Override
            public void onCheckChanged(String checkState) {
                ShoppingCartActivity.this.checkState = checkState;
                updateCheckAllState();
            }
        });
    }

    /**
     * 获取购物车商品信息
     */
    private void loadCartGoods() {
        ApiRequest<CartGoodsData> apiRequest = new ApiRequest<CartGoodsData>("api/cart/queryCartGoods", true, getApplicationContext(), new Class[]{CartGoodsData.class}) {
            @Override
            public void onSuccess(CartGoodsData cartGoodsData) {
                // Cleared before the result is checked, so a null or empty response leaves the
                // cart empty and shows the empty image.
                cartGoods.clear();

                if (cartGoodsData.getResult() != null && cartGoodsData.getResult().size() > 0) {
                    emptyCartView.setVisibility(View.GONE);
                    cartGoods.addAll(cartGoodsData.getResult());
                } else {
                    emptyCartView.setVisibility(View.VISIBLE);
                }
                // The total comes from the response's price field and replaces the ¥0.0
                // placeholder set in onResume.
                totalPriceText.setText("¥" + cartGoodsData.price);

                // Runs against the freshly loaded lines. For example, a leftover "3" is kept and
                // forces check 1 onto every new line.
                updateCheckAllState();

                // While the stored flag is true the adapter shows the delete hint. The timer
                // starts only once, and when it finishes it writes the flag false, so later loads
                // hide the hint.
                if (PrefsHelper.getBoolean(ShoppingCartActivity.this, "is_guide_delete")) {
                    if (guideTimer == null) {
                        guideTimer = new GuideCountDownTimer(7000, 1000);
                        guideTimer.start();
                    }
                    cartAdapter.setShowGuide(true);
                } else {
                    cartAdapter.setShowGuide(false);
                }

                cartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // On failure the previous lines stay, and the empty image follows whatever is
                // still in the list.
                if (cartGoods.size() == 0) {
                    emptyCartView.setVisibility(View.VISIBLE);
                } else {
                    emptyCartView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                // This fixed server message, which says the account was signed in on another
                // device, sends the user to the login screen; other errors get only the base
                // handling.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ShoppingCartActivity.this);
                }
            }
        };
        apiRequest.execute();
    }

    /**
     * 更新全选状态
     */
    private void updateCheckAllState() {
        // num counts checked lines only when the state is neither "3" nor "4". In those two states
        // every line is forced to 1 or 0 instead, and num stays 0.
        int num = 0;
        for (CartGoodsData.result goods : cartGoods) {
            if (checkState.equals("3")) {
                // 选中
                goods.setCheck(1);
            } else if (checkState.equals("4")) {
                // 取消选中
                goods.setCheck(0);
            } else {
                // 单独选中
                if (goods.getCheck() == 1) {
                    num++;
                }
            }
        }

        // Example: 3 lines with 2 checked give num 2, so the state is unchanged and the icon shows
        // unchecked; with all 3 checked num is 3 and the state becomes "3". In state "3" or "4"
        // with a non-empty cart num is 0, so this branch does not fire.
        if (num == cartGoods.size()) {
            checkState = "3";
        }
        // With no lines, num 0 equals size 0 and the check above has just set "3", so this
        // override to "-1" must come after it.
        if (cartGoods.size() == 0) {
            checkState = "-1";
        }

        if (checkState.equals("3")) {
            checkAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            checkAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }
    }

    /**
     * 加载推荐商品信息
     */
    private void loadRecommendGoods() {
        ApiRequest<ShopGoodsData> apiRequest = new ApiRequest<ShopGoodsData>("api/goods/randomRecommendGoods", false, getApplicationContext(), new Class[]{ShopGoodsData.class}) {
            @Override
            public void onSuccess(ShopGoodsData shopGoodsData) {
                // A null or empty result hides the whole footer, including the empty-cart image
                // inside it.
                if (shopGoodsData.getResult() != null && shopGoodsData.getResult().size() > 0) {
                    recommendContainer.setVisibility(View.VISIBLE);
                    recommendGoods.clear();
                    recommendGoods.addAll(shopGoodsData.getResult());
                    cartAdapter.notifyDataSetChanged();
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    recommendContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ShoppingCartActivity.this);
                }
            }
        };
        apiRequest.execute();
    }

    /**
     * 获取选中的商品
     */
    private String getCheckedGoodsJson() {
        // The flags are reset here and set only as a side effect of this scan, so callers must
        // read them after calling it, as the settlement click does.
        hasOfflineGoods = false;
        hasInsufficientStock = false;
        List<OrderBean> checkOrderInfo = new ArrayList<>();
        for (CartGoodsData.result goods : cartGoods) {
            if (goods.getCheck() == 1) {
                OrderBean orderBean = new OrderBean();
                orderBean.setGoodsCode(goods.getGoodsCode());
                orderBean.setNum(goods.getNum() + "");
                checkOrderInfo.add(orderBean);

                if (goods.getIsOut().equals("1")) {
                    hasOfflineGoods = true;
                }
                // Available inventory arrives as a string and is parsed. For example, num 5
                // against "3" sets the insufficient flag, while num 3 against "3" does not.
                if (goods.getNum() > Integer.parseInt(goods.getAvailableInventory())) {
                    hasInsufficientStock = true;
                }
            }
        }

        // Returns null rather than an empty array when nothing is checked, and the caller treats
        // that as nothing to settle.
        return checkOrderInfo.size() > 0 ? JSONObject.toJSONString(checkOrderInfo) : null;
    }

    /**
     * 跳转到订单填写界面
     */
    private void goToFillInOrder(final String goodsInfo) {
        // Empty input ends the screen with RESULT_OK instead of requesting an order.
        if (TextUtils.isEmpty(goodsInfo)) {
            setResult(RESULT_OK);
            finish();
        } else {
            ApiRequest<ShopOrderData> request = new ApiRequest<ShopOrderData>("api/order/getGoodsCouponsOrder.json", true, this, new Class[]{ShopOrderData.class}) {
                @Override
                public void onSuccess(ShopOrderData shopOrderData) {
                    // The whole response is serialized again and passed to FillInOrderActivity as
                    // goodsInfo, together with buyWay "2" and the original selection JSON as info.
                    String ss = JSON.toJSONString(shopOrderData);
                    Logger.log("jg", ss);
                    if (!TextUtils.isEmpty(ss)) {
                        ShoppingCartActivity.this.startActivityWithExtras(FillInOrderActivity.class, false, true, "goodsInfo", ss, "buyWay", "2", "info", goodsInfo);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                }

                @Override
                public void onError(ErrorRequest errorRequest) {
                    super.onError(errorRequest);
                    if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                        AppUtils.openLoginSplash(ShoppingCartActivity.this);
                    }
                }
            };
            // The selection JSON is URL-encoded with the platform default charset before it is
            // sent as a parameter.
            request.addParam("goodsInfo", URLEncoder.encode(goodsInfo));
            request.execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_all:
            case R.id.tv_check_all:
                // Toggles between all-checked "3" and all-unchecked "4"; any other state,
                // including per-line selection, goes to "3". The new state is passed to the
                // adapter rather than applied to the lines here.
                if (cartGoods.size() != 0) {
                    if (checkState.equals("3")) {
                        checkState = "4";
                    } else {
                        checkState = "3";
                    }
                    cartAdapter.updateCheck(null, checkState, null);
                }
                break;
            case R.id.tv_settlement:
                if (cartGoods != null && cartGoods.size() > 0) {
                    String goodsInfo = getCheckedGoodsJson();
                    // When nothing is checked the JSON is null, so the tap does nothing.
                    if (!TextUtils.isEmpty(goodsInfo)) {
                        // The checks run in this order so the combined message wins over either
                        // single one, and each block returns before any order request is made.
                        if (hasInsufficientStock && hasOfflineGoods) {
                            ToastUtil.show(this, "存在已下架和库存不足商品，无法结算");
                            return;
                        }
                        if (hasOfflineGoods) {
                            ToastUtil.show(this, "存在已下架商品，无法结算");
                            return;
                        }
                        if (hasInsufficientStock) {
                            ToastUtil.show(this, "存在库存不足商品，无法结算");
                            return;
                        }
                        goToFillInOrder(goodsInfo);
                    }
                }
                break;
        }
    }

    /**
     * 获取优惠券列表
     */
    private void loadShopCoupons() {
        ApiRequest<ShopCouponData> request = new ApiRequest<ShopCouponData>("api/goods/queryShopCoupons", true, this, new Class[]{ShopCouponData.class}) {

            @Override
            public void onSuccess(ShopCouponData shopCouponData) {
                if (shopCouponData.getResult() != null && shopCouponData.getResult().size() > 0) {
                    // Skips the popup when the activity is finishing, because the popup anchors to
                    // this activity's views.
                    if (!isFinishing()) {
                        coupons.clear();
                        coupons.addAll(shopCouponData.getResult());
                        showCouponDialog();
                    }
                } else {
                    ToastUtil.show(ShoppingCartActivity.this, "暂无优惠券");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ShoppingCartActivity.this);
                }
            }
        };
        request.execute();
    }

    /**
     * 删除购物车商品
     */
    private void deleteCartGoods(final CartGoodsData.result goods) {
        // The server deletes the line by goods code; the line is removed locally only after a
        // successful response.
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/cart/deleteCartGoods", true, this, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData returnData) {
                // The response result is the new total shown after deletion.
                totalPriceText.setText("¥" + returnData.getResult());
                cartGoods.remove(goods);
                cartAdapter.notifyDataSetChanged();
                if (cartGoods.size() == 0) {
                    emptyCartView.setVisibility(View.VISIBLE);
                } else {
                    emptyCartView.setVisibility(View.GONE);
                }

                // Recomputes select-all, so deleting the only unchecked line while lines are
                // checked one by one turns the state into "3".
                updateCheckAllState();
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                if (cartGoods.size() == 0) {
                    emptyCartView.setVisibility(View.VISIBLE);
                } else {
                    emptyCartView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(ShoppingCartActivity.this);
                }
            }
        };
        request.addParam("goodsCode", goods.getGoodsCode());
        request.execute();
    }

    public void showCouponDialog() {
        // The popup is built once and reused; each call gives it a new adapter over the current
        // coupon list.
        if (couponDialog == null) {
            couponDialog = new NormalDiscountPopup(this);
        }

        ProductDetailsCouponAdapter adapter = new ProductDetailsCouponAdapter(this, coupons);
        couponDialog.setAdapter(adapter);
        DividerItemDecorationSelf dividerItemDecoration = new DividerItemDecorationSelf(this,
                0, DisplayUtils.dpToPx(this, 1.0F), getResources().getColor(R.color.color_linedeep_color));
        dividerItemDecoration.setDrawLastVertical(false);
        couponDialog.addItemDecoration(dividerItemDecoration);

        couponDialog.setTitle("领取优惠券");
        // A refresh from the popup just closes it.
        couponDialog.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                couponDialog.dismissWithAnimation();
            }
        });
        couponDialog.setContentHeight(DisplayUtils.dpToPx(this, 400.0F));
        // Shown at the bottom center of the view with id mFrameLayout, with its content 400dp
        // tall.
        couponDialog.showWithAnimation(findViewById(R.id.mFrameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open coupon popup without calling super, so the screen stays open;
            // otherwise back behaves normally.
            if (couponDialog != null && couponDialog.isShowing()) {
                couponDialog.dismissWithAnimation();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The total resets to a placeholder and the cart reloads on every resume, for example
        // after returning from the order form.
        totalPriceText.setText("¥0.0");
        loadCartGoods();

        if (recommendGoods.size() <= 0) {
            loadRecommendGoods();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling keeps onFinish from running on a destroyed screen. The flag then stays true,
        // so the hint shows again on the next visit.
        if (guideTimer != null) {
            guideTimer.cancel();
        }
    }

    /**
     * Counts down seven seconds with one-second ticks and acts only at the end; the ticks do
     * nothing.
     */
    class GuideCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GuideCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Clearing the flag means later cart loads pass false to setShowGuide.
            PrefsHelper.putBoolean(ShoppingCartActivity.this, "is_guide_delete", false);
            cartAdapter.setShowGuide(false);
            cartAdapter.notifyDataSetChanged();
            cancel();
        }
    }

}
