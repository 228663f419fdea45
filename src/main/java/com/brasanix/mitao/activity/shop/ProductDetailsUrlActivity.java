package com.brasanix.mitao.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.im.activity.IMChatActivity;
import com.im.entity.Good;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.home.DiaryMoreActivity;
import com.brasanix.mitao.adapter.shop.ProductDetailsCouponAdapter;
import com.brasanix.mitao.adapter.shop.SaleseInfoAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.column.GuwenData;
import com.brasanix.mitao.entity.shop.OrderBean;
import com.brasanix.mitao.entity.shop.ProductStorage;
import com.brasanix.mitao.entity.shop.ShopCouponData;
import com.brasanix.mitao.entity.shop.ShopOrderData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.LoginCallback;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.ShoppingCartPopup;
import com.brasanix.mitao.views.popup.NormalDiscountPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：电商商品详情
 */
public class ProductDetailsUrlActivity extends JGActivityBase implements View.OnClickListener {

    /**
     * Destroyed and set to null in onDestroy; the other methods use it without a null check, so
     * they expect the activity to still be alive.
     */
    private WebView webView;              //webView
    private TextView errorTextView;      //刷新，重新加载
    private RelativeLayout errorLayout;  //错误布局
    private Context context;             //上下文
    private FrameLayout frameLayout;

    /**
     * URL of the page being shown. It is set from the intent, on each http(s) navigation and on
     * back, and it is the only source that loadProductId reads the productId query parameter from.
     */
    private String currentUrl;     //当前url
    /**
     * Product code taken from the productId query parameter of currentUrl. It is sent as
     * virtualGoodsCode to both SKU queries, appended to the share link, used as the fallback code
     * for add-to-cart and used as the id of the chat Good.
     */
    private String productId;      //商品Id
    private String shareTitle = "";  //分享标题
    /**
     * Both share fields are filled by parseShareInfo. They start empty, so shareTo uses the
     * launcher icon until the page reports a share image.
     */
    private String shareUrl = "";    //分享图片链接
    /**
     * Built on the first showShareDialog call and reused after that.
     */
    private Dialog shareDialog;

    /**
     * Set to null whenever the page changes (a new http(s) URL or back), so showSkuPopup builds a
     * fresh popup for the next product, and requestSkuForCart ignores results that arrive while it
     * is null.
     */
    public ShoppingCartPopup skuPopup;

    /**
     * Backing list for the coupon adapter; it is cleared and refilled in place on each non-empty
     * coupon response.
     */
    private List<ShopCouponData.result> couponList = new ArrayList<>();
    /*购物车底部操作布局*/
    private RelativeLayout layoutShoppingcartBottom;
    /**
     * The add and buy buttons are made unclickable on tap; resetCartButtons makes the one matching
     * buyMode clickable again.
     */
    private TextView addCartView, buyView, cartCountView;
    /**
     * Product summary passed to the chat screen; requestSkuForBuyNow builds it before a consultant
     * is requested.
     */
    private Good good;

    /**
     * When true, the SKU popup's confirm creates an order; when false, it adds to the cart. The
     * tapped button sets it before the popup is shown.
     */
    private boolean buyMode = true;  //立即购买,添加购物车
    private NormalDiscountPopup salesInfoDialog, couponDialog;
    private boolean pendingFlag = false;
    /**
     * Set by page load errors and cleared when a new page starts; onPageFinished reads it to
     * choose between the page and the error layout.
     */
    private boolean pageLoadFailed = false;
    /**
     * The two icons handed to the after-sales adapter each time its dialog opens.
     */
    private int[] salesInfoIcons = {R.drawable.icon_salesinfo_guarantee, R.drawable.icon_salesinfo_change};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            /*设置布局*/
            setContentLayout(R.layout.layout_webview);
            context = ProductDetailsUrlActivity.this;
            /*返回*/
            showBackButton(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Walks the web history first, so the activity closes only when the
                           // WebView cannot go back.
                           onBackPressed();
                       }
                   }
                    , 20);

            /*隐藏titlebar*/
            hideTitleBar();
            /*init*/
            initView();
            // initView must run first, because initData loads the URL into webView and its
            // callbacks use the views that initView looks up.
            initData();
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);

        errorLayout = (RelativeLayout) findViewById(R.id.layout_webview_error);
        errorTextView = (TextView) findViewById(R.id.tv_weberror);
        /*webview加载网络失败,点击重新加载*/
        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload fires onPageStarted, which clears pageLoadFailed, so a retry that
                // succeeds brings the page back in onPageFinished.
                webView.reload();
            }
        });
        frameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);

        addCartView = (TextView) findViewById(R.id.tv_addshoppingcart);
        addCartView.setOnClickListener(this);
        /*购物车数量*/
        cartCountView = (TextView) findViewById(R.id.tv_shoppingcart_num);
        // The badge area opens the cart; refreshCartCount sets the badge text.
        findViewById(R.id.layout_shoppingcart_num).setOnClickListener(this);
        buyView = (TextView) findViewById(R.id.tv_shoppongcart_buy);
        buyView.setOnClickListener(this);

        layoutShoppingcartBottom = (RelativeLayout) findViewById(R.id.layout_shoppingcart_bottom);
        // This area starts the consultant chat flow in onClick.
        findViewById(R.id.layout_shoppingcart_phone).setOnClickListener(this);

    }

    private void updateTitle(String webTitle) {
        showTitle(webTitle);
    }

    @Override
    protected void initData() {
        Logger.info("url:\n" + getIntent().getStringExtra("url"));
        currentUrl = getIntent().getStringExtra("url");
        // The URL is loaded before the settings and clients below are applied, and productId is
        // read from the same URL right after.
        webView.loadUrl(currentUrl);
        loadProductId();

        // API 23 and above use a hardware layer; older versions use a software layer.
        if (Build.VERSION.SDK_INT > 22) {

            //开启硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//LAYER_TYPE_HARDWARE
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//LAYER_TYPE_SOFTWARE
        }

        WebSettings webSettings = webView.getSettings();
        // Mixed-content mode exists only from API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            //允许http https混合
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true); //将图片调整到适应webview的大小
        webSettings.setLoadWithOverviewMode(true);  // 全局布局
        webSettings.setSaveFormData(true);  //支持保存数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setJavaScriptEnabled(true);  //支持js

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The second call wins, so the cache mode in effect is LOAD_DEFAULT.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load starts clean; only an error during this load marks it as failed
                // again.
                pageLoadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    // Visibility is decided from load errors and connectivity when the page
                    // finishes. If the check throws, the page is shown rather than the error layout.
                    if (!pageLoadFailed && JGActivityBase.isNetworkConnected(ProductDetailsUrlActivity.this)) {
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("OverrideUrlLoading===" + url);
                /*不是http:// 或 https:// 的链接，按jg协议的type处理*/
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("jg://com.simeitol.www?type=toSalesInfo")) {
                        /*售后服务开关*/
                        showSalesInfoDialog();
                    } else if (url.startsWith("jg://com.simeitol.www?type=toCoupon")) {
                        requestCoupons();  //优惠券开关
                    } else if (url.startsWith("jg://com.simeitol.www?type=toDiary")) {
                        // For a diary link, its id, createTime, goodsCode and userId query values
                        // are passed on as extras, with userId renamed to noteUserId.
                        String diaryId = getUrlParam(url, "id");
                        String createTime = getUrlParam(url, "createTime");
                        String goodsCode = getUrlParam(url, "goodsCode");
                        String noteUserId = getUrlParam(url, "userId");
                        Intent intent = new Intent(ProductDetailsUrlActivity.this, DiaryDetailsActivity.class);
                        intent.putExtra("id", diaryId);
                        intent.putExtra("createTime", createTime);
                        intent.putExtra("goodsCode", goodsCode);
                        intent.putExtra("noteUserId", noteUserId);
                        startActivity(intent);
                    } else if (url.startsWith("jg://com.simeitol.www?type=toMoreDiary")) {
                        // This local productId shadows the field, so the page's own product code
                        // stays unchanged.
                        String productId = getUrlParam(url, "productId");
                        Logger.debug("productId===" + productId);
                        startActivity(new Intent(ProductDetailsUrlActivity.this, DiaryMoreActivity.class)
                                .putExtra("productId", productId));
                    }
                } else {
                    /*解析参数,主要是商品id*/
                    currentUrl = url;
                    /*重置选择规格*/
                    if (skuPopup != null) {
                        // The selection is cleared and the popup is dropped, so showSkuPopup
                        // builds a new one for the next product.
                        skuPopup.setSelectedIndex(-1);
                    }
                    skuPopup = null;
                    // The WebView loads the link only through this call, because the method
                    // returns true for every URL.
                    view.loadUrl(url);
                    loadProductId();
                }
                // Returning true for every URL means the WebView never follows a link on its own;
                // each navigation above is explicit.
                return true;

            }

            //启动生命周期中加载失败的时候会调用
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts and other subresources are ignored; only a failing
                // main document switches to the error layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                Logger.debug("onReceivedError" + "  +++++++");
                // The flag keeps the error layout in place when onPageFinished runs for the failed
                // load. The cart bar comes back only in onReceivedTitle.
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                layoutShoppingcartBottom.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            //有网络请求加载失败的时候会调用
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This form has no request argument, so no main-frame check is made and every
                // error it reports counts as a page failure.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug("onReceivedError" + "+++++++");
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                layoutShoppingcartBottom.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Share info is queried again on every progress step, so shareTitle and shareUrl
                // follow the page's latest answer.
                loadShareInfo();

                // The share button is installed only once progress reaches 100, and its click does
                // nothing while the error layout is shown.
                if (newProgress == 100) {
                    showImageButtonWithBackground(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View v) {
                            if (webView.getVisibility() == View.VISIBLE) {
                                showShareDialog();
                            }
                        }
                    }, 4, R.drawable.icon_share_details, 0, "ff");
                }
            }

            /**
             * 获取网页title
             */
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Receiving a title shows the title bar and the cart bar again, undoing the hiding
                // done by the error callbacks.
                updateTitle(title);
                layoutShoppingcartBottom.setVisibility(View.VISIBLE);
                showTitleBar();
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 请求优惠券
     */
    private void requestCoupons() {
        new ApiRequest<ShopCouponData>("api/goods/queryShopCoupons", true, this, new Class[]{ShopCouponData.class}) {
            @Override
            public void onSuccess(ShopCouponData result) {
                // An empty or missing coupon list shows a toast instead of the dialog. If the
                // activity is finishing, a non-empty list shows neither.
                if (result.getResult() != null && result.getResult().size() > 0) {
                    if (!ProductDetailsUrlActivity.this.isFinishing()) {
                        couponList.clear();
                        couponList.addAll(result.getResult());
                        showCouponDialog();
                    }
                } else {
                    ToastHelper.show(ProductDetailsUrlActivity.this, "暂无优惠券");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);

                // Only the server's message that the account logged in on another device sends the
                // user to the login splash; other errors go only to the superclass handler.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    /*跳转登录启动页*/
                    AppUtils.openLoginSplash(ProductDetailsUrlActivity.this);
                }
            }
        }.execute();
    }

    /**
     * 通过js获取网页的分享信息
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void loadShareInfo() {
        // evaluateJavascript delivers the script's result JSON-encoded, so an undefined or null
        // result arrives as the text null and is skipped below.
        webView.evaluateJavascript("javascript:template.getShareInfo()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleShareInfo(value);
            }

            public void handleShareInfo(String value) {
                Logger.debug("value====" + value);
                if (value != null && !value.equals("null")) {
                    /*截取字符串，获取分享数据*/
                    parseShareInfo(value);
                }
            }
        });
    }

    public String getUrlParam(String target, String key) {
        // Delegates to AppUtils.getQueryParam, the same parser used for productId and the share
        // fields.
        return AppUtils.getQueryParam(target, key);
    }

    /**
     * 加载商品productId
     */
    public void loadProductId() {
        // Reads only the productId query parameter of currentUrl; the button actions and the share
        // link use whatever value it returns.
        productId = AppUtils.getQueryParam(currentUrl, "productId");
    }

    /**
     * 获取参数
     */
    public void parseShareInfo(String data) {
        // The input is parsed as if it were a query string, and shareTitle and shareUrl are read
        // from it. onBackPressed passes a page URL through this same path.
        shareTitle = AppUtils.getQueryParam(data, "shareTitle");
        shareUrl = AppUtils.getQueryParam(data, "shareUrl");
        Logger.debug("shareTitle===" + shareTitle + "shareUrl==" + shareUrl);
    }

    /**
     * 售后服务弹窗
     */
    public void showSalesInfoDialog() {
        // The popup is created once and reused, but its adapter, title, button text, height and
        // listener are set again on every call.
        if (salesInfoDialog == null) {
            salesInfoDialog = new NormalDiscountPopup(this);
        }

        SaleseInfoAdapter saleseInfoApater = new SaleseInfoAdapter(this, salesInfoIcons);
        salesInfoDialog.setAdapter(saleseInfoApater);
        salesInfoDialog.setTitle("基础服务");
        salesInfoDialog.setCompleteText("关闭");
        // A content height of 316 dp, converted to pixels for this screen.
        salesInfoDialog.setContentHeight(ToastUtil.dpToPx(context, 316f));
        salesInfoDialog.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                salesInfoDialog.dismissWithAnimation();
            }
        });
        // Anchored to the frame layout and shown at the bottom, centered horizontally.
        salesInfoDialog.showWithAnimation(findViewById(R.id.mFrameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 优惠券弹窗
     */
    public void showCouponDialog() {
        // Created once like the after-sales popup; each call rebuilds the adapter over the current
        // couponList.
        if (couponDialog == null) {
            couponDialog = new NormalDiscountPopup(this);
        }

        ProductDetailsCouponAdapter mAdapter = new ProductDetailsCouponAdapter(this, couponList);
        couponDialog.setAdapter(mAdapter);

		// Divider of 1 dp in the deep line color; setDrawLastVertical(false) is passed for the
		// last item.
		DividerItemDecorationSelf divider = new DividerItemDecorationSelf(context, 0, ToastUtil.dpToPx(context, 1f), getResources().getColor(R.color.color_linedeep_color));
		divider.setDrawLastVertical(false);
        couponDialog.addItemDecoration(divider);
        couponDialog.setTitle("领取优惠券");
        couponDialog.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                couponDialog.dismissWithAnimation();
            }
        });
        // A content height of 400 dp, converted to pixels.
        couponDialog.setContentHeight(ToastUtil.dpToPx(context, 400f));
        couponDialog.showWithAnimation(findViewById(R.id.mFrameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*刷新购物车数量，如果不是从购物车返回*/
        if (!PrefsHelper.getBoolean(this, "is_hide_num")) {
            refreshCartCount();
        }
        // Lets the WebView resume together with the activity.
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            // The entry one step back is read before goBack moves the current index. Index minus
            // one is valid here because canGoBack returned true.
            String previousUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
            webView.goBack();
            // The SKU popup is reset just as on forward navigation, so the previous product gets a
            // fresh popup.
            if (skuPopup != null) {
                skuPopup.setSelectedIndex(-1);
                skuPopup = null;
            }
            // After going back, the product id and share fields are re-derived from the URL of the
            // history entry being returned to. parseShareInfo reads the "shareTitle" and "shareUrl"
            // query parameters of that URL.
            currentUrl = previousUrl;
            loadProductId();
            parseShareInfo(currentUrl);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before it is destroyed, so the view tree no
            // longer holds it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // super runs last, after the WebView has been torn down.
        super.onDestroy();
    }

    /**
     * 显示分享弹框
     */
    public void showShareDialog() {
        // The dialog and its click handler are built on first use. Each share-target button shares
        // and then dismisses the dialog; cancel only dismisses it.
        if (shareDialog == null) {
            shareDialog = ShareDialogs.createShareDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.img_share_wechat: //微信
                            Logger.debug("doshare");
                            shareTo(SHARE_MEDIA.WEIXIN);
                            shareDialog.dismiss();
                            break;
                        case R.id.img_share_wechatfriend: //微信朋友圈
                            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                            shareDialog.dismiss();
                            break;
                        case R.id.img_share_qq://qq
                            shareTo(SHARE_MEDIA.QQ);
                            shareDialog.dismiss();
                            break;
                        case R.id.img_share_weibo://微博
                            shareTo(SHARE_MEDIA.SINA);
                            shareDialog.dismiss();
                            break;
                        case R.id.tv_share_cancle:
                            shareDialog.dismiss();
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }

    /**
     * 分享商品
     */
    public void shareTo(SHARE_MEDIA type) {
        ShareContent content = new ShareContent();

        // The share title is shareTitle with a fixed prefix, so an empty shareTitle leaves only
        // the prefix.
        String title = "乐享购 | " + shareTitle;
        content.setContent("我在乐享购发现了一个不错的商品，赶快来看看吧！");
        content.setMtitle(title);
        content.setShare_media(type);
        // The link is the product share page with user parameters appended, then
        // &productId=<productId>; for example, productId A1 ends the link with &productId=A1.
        content.setSharUrl(ShareDialogs.appendUserParams(H5Urls.shareProductDetailsUrl, this) + "&productId=" + productId);

        UMImage image = null;
        if (!shareUrl.isEmpty()) {
            image = new UMImage(context, shareUrl + "_100x100.jpg");
        } else {
            image = new UMImage(context, R.mipmap.ic_launcher);
        }

        content.setImage(image);
        ShareAction async = new ShareAction(this);

        // 开始分享
        ShareDialogs.shareWebContent(async, shareListener, content);
    }


    /**
     * A single callback for every share; each outcome is reported as a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        ;

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(ProductDetailsUrlActivity.this, " 分享成功啦");
        }

        ;

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.debug(platform.toString());
            Logger.debug(t.getMessage());
            String error = t.getMessage();

            // A not-installed message for one of the four targets gets a toast naming that target;
            // any other error gets the generic failure toast.
            if (platform == SHARE_MEDIA.WEIXIN && error.contains("没有安装")) {
                ToastUtil.show(getBaseContext(), " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.QQ && error.contains("没有安装")) {
                ToastUtil.show(getBaseContext(), " 您没有安装QQ！");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && error.contains("没有安装")) {
                ToastUtil.show(getBaseContext(), " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.SINA && error.contains("没有安装")) {
                ToastUtil.show(getBaseContext(), " 您没有安装微博！");
            } else {
                ToastUtil.show(getBaseContext(), " 分享失败！");
            }
        }

        ;

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(ProductDetailsUrlActivity.this, " 分享取消");

        }

        ;
    };

    /**
     * requestConsultant accepts a call only when more than minIntervalMs has passed since the last
     * accepted call, whose time in ms is held in lastClickTime.
     */
    private long minIntervalMs = 3000, lastClickTime = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_shoppingcart_num: //跳转到购物车
                // All four actions check the isLogin flag first and open the login splash when it
                // is false.
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(this);
                } else {
                    // The flag keeps onResume from refreshing the count on return, and the badge
                    // is hidden while the cart is open.
                    PrefsHelper.putBoolean(this, "is_hide_num", true);
                    cartCountView.setVisibility(View.GONE);
                    ActivityNavigator.open(ProductDetailsUrlActivity.this, ShoppingCartActivity.class, false, true);
                }
                break;
            case R.id.layout_shoppingcart_phone:
                /*客服*/
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(this);
                } else {
                    // productId is read again from currentUrl before the chat flow starts.
                    loadProductId();
                    requestSkuForBuyNow(productId);
                }
                break;
            case R.id.tv_addshoppingcart: //添加去购物车
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(this);
                } else {
                    // buyMode is set before the popup appears, so the confirm listener and
                    // resetCartButtons act for the right button.
                    buyMode = false;
                    addCartView.setClickable(false);
                    // The popup is shown before the SKU data arrives; requestSkuForCart fills it
                    // if it is still showing.
                    showSkuPopup();
                    requestSkuForCart(productId);
                }
                break;
            case R.id.tv_shoppongcart_buy: //立即购买
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(this);
                } else {
                    buyMode = true;
                    buyView.setClickable(false);
                    showSkuPopup();
                    requestSkuForCart(productId);
                }
                break;
        }
    }

    /**
     * 重置交易按钮
     */
    public void resetCartButtons() {
        // Only the button for the current mode is made clickable again. showSkuPopup calls this
        // right after showing, so the tapped button stays blocked only between the tap and the
        // popup appearing.
        if (buyMode) {
            buyView.setClickable(true);
        } else {
            addCartView.setClickable(true);
        }
    }

    /**
     * 显示规格弹窗
     */
    public void showSkuPopup() {
        // An existing popup is reused, with its state, until a navigation drops it.
        if (skuPopup == null) {
            skuPopup = new ShoppingCartPopup(ProductDetailsUrlActivity.this, null);
            skuPopup.showWithAnimation(findViewById(R.id.mFrameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            skuPopup.showWithAnimation(findViewById(R.id.mFrameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        resetCartButtons();
    }

    /**
     * 查询商品规格，用于加入购物车或立即购买
     */
    public void requestSkuForCart(String productId) {
        final ApiRequest<ProductStorage> request = new ApiRequest<ProductStorage>("api/goods/queryGoodsSku", false, this, new Class[]{ProductStorage.class}) {
            @Override
            public void onSuccess(ProductStorage result) {
                Logger.debug("result.getResult====" + result.getResult());
                // A null popup means a navigation dropped it while the request ran, so the result
                // is for an earlier page and is ignored.
                if (skuPopup == null) {
                    return;
                }
                if (result != null && result.getResult() != null) {
                    if (skuPopup.isShowing()) {
                        // The earlier selected index is applied again to the new SKU data.
                        skuPopup.setStorage(result, skuPopup.getSelectedIndex());
                    }

                    // The listener is attached even when the popup is closed, so the next show
                    // uses this response's handler.
                    skuPopup.setConfirmListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // An out status of 1 stops here with the off-shelf toast.
                            if (skuPopup.getOutStatus() == 1) {
                                ToastUtil.show(context, "该商品已下架~");
                            } else {
                                // This local productId is the chosen SKU's code and shadows the
                                // field.
                                String productId = skuPopup.getGoodsCode2();
                                String count = skuPopup.getNum();
                                if (buyMode) {
                                    skuPopup.dismissWithAnimation();
                                    String info = buildOrderJson(productId, count);
                                    buyNow(info);
                                } else {
                                    skuPopup.dismissWithAnimation();
                                    /*规格商品编码为空时，使用当前商品id加入购物车*/
                                    addToCart(productId.isEmpty() ? ProductDetailsUrlActivity.this.productId : productId, count);
                                }
                            }
                        }
                    });
                } else {
                    // With no SKU data, an open popup is closed with a toast; a closed one is left
                    // alone.
                    if (skuPopup.isShowing()) {
                        skuPopup.dismissWithAnimation();
                        ToastUtil.show(ProductDetailsUrlActivity.this, "暂无规格");
                    }
                }
            }
        };
        // The page's product code is sent as virtualGoodsCode, and the SKU entries come back in
        // the result.
        request.addParam("virtualGoodsCode", productId);   //虚拟id
        request.execute();
    }

    /**
     * 咨询客服前查询商品信息
     */
    public void requestSkuForBuyNow(String productId) {
        final ApiRequest<ProductStorage> request = new ApiRequest<ProductStorage>("api/goods/queryGoodsSku", false, this, new Class[]{ProductStorage.class}) {
            @Override
            public void onSuccess(ProductStorage result) {
                Logger.debug("result.getResult====" + result.getResult());
                // Only the first SKU entry supplies the chat summary, and its id is the page's
                // productId rather than the SKU code.
                if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                    good = new Good();
                    good.setGoodsID(ProductDetailsUrlActivity.this.productId);
                    good.setGoodsName(result.getResult().get(0).getGoodsName());
                    good.setGoodsImage(result.getResult().get(0).getImgUrl());
                    good.setGoodsContent(result.getResult().get(0).getGoodsName());
                    good.setGoodsPrice(result.getResult().get(0).getSellingPrice());
                    // The consultant request runs only after good is set, because openConsultChat
                    // passes good along.
                    requestConsultant();
                } else {
                    ToastUtil.show(ProductDetailsUrlActivity.this, "暂无规格");
                }
            }
        };
        request.addParam("virtualGoodsCode", productId);   //虚拟id
        request.execute();
    }

    /**
     * 刷新购物车数量
     */
    private void refreshCartCount() {
        new ApiRequest<ReturnData>("api/goods/treegetGoodsCart.json", context, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData result) {
                // cartCount is read from the result parsed as a JSON object. Exactly "0" hides the
                // badge; any other value, including an empty one, shows the badge with that text.
                String count = JSON.parseObject(result.getResult()).getString("cartCount");
                if (!TextUtils.isEmpty(count) && count.equals("0")) {
                    cartCountView.setVisibility(View.GONE);
                    cartCountView.setText("0");
                } else {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(count);
                }
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    /*跳转登录启动页*/
                    AppUtils.openLoginSplash(ProductDetailsUrlActivity.this);
                }
            }
        }.execute();
    }

    /**
     * 添加购物车
     */
    public void addToCart(String productId, String count) {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/cart/insertCartGoods", false, this, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData result) {
                ToastUtil.show(context, "添加成功~");
                // Clearing the flag lets onResume refresh the count again, and the count is
                // refreshed right away as well.
                PrefsHelper.putBoolean(context, "is_hide_num", false);
                refreshCartCount();
            }
        };
        // goodsCode is the chosen SKU code, or the page's productId when the SKU code was empty.
        request.addParam("goodsCode", productId);
        request.addParam("num", count);
        request.execute();
    }

    /**
     * 立即购买
     */
    private void buyNow(final String info) {
        ApiRequest<ShopOrderData> request = new ApiRequest<ShopOrderData>("api/order/getGoodsCouponsOrder.json", true, this, new Class[]{ShopOrderData.class}) {
            @Override
            public void onSuccess(ShopOrderData result) {
                // The whole order response is serialized back to JSON and handed to the order form
                // along with buyWay 1 and the unencoded order JSON as info.
                String json = JSON.toJSONString(result);
                Logger.log("jg", json);
                if (!TextUtils.isEmpty(json)) {
                    startActivityWithExtras(FillInOrderActivity.class, false, true, "goodsInfo", json, "buyWay", "1", "info", info);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);

                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    /*跳转登录启动页*/
                    AppUtils.openLoginSplash(ProductDetailsUrlActivity.this);
                }
            }
        };
        // The order JSON is URL-encoded with the platform default charset for this request only;
        // the info passed to the next screen stays unencoded.
        request.addParam("goodsInfo", URLEncoder.encode(info));
        request.execute();
    }

    /**
     * 构成JSON
     */
    private String buildOrderJson(String productId, String count) {
        // Builds a one-element list, so the result is a JSON array with a single OrderBean; for
        // example, code A1 and count 2 give one entry holding those two values.
        List<OrderBean> datas = new ArrayList<>();
        OrderBean data = new OrderBean();
        data.setGoodsCode(productId);
        data.setNum(count);

        datas.add(data);

        return JSONObject.toJSONString(datas);
    }

    /*商品客服*/
    private void requestConsultant() {
        // With minIntervalMs at 3000, an accepted call at t=10000 ms blocks every call up to and
        // including t=13000; a call at 13001 gives a difference of 3001 and is accepted.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > minIntervalMs) {
            lastClickTime = currentClickTime;

            ToastUtil.show(this, "正在分配顾问，请稍等");
            // Consultant assignment waits for IM login through CallbackRunner; on a login error
            // nothing more happens.
            CallbackRunner.getInstance().run(new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    try {
                        ApiRequest<GuwenData> guwenApiRequest = new ApiRequest<GuwenData>("api/main/distributionSaleNum", getApplicationContext(), new Class[]{GuwenData.class}) {
                            @Override
                            public void onSuccess(GuwenData result) {
                                // The chat opens only when the response carries a consultant
                                // result.
                                if (result.getResult() != null) {
                                    openConsultChat(result);
                                }
                            }

                            @Override
                            public void onError(ErrorRequest errorRequest) {
                                super.onError(errorRequest);
                            }
                        };
                        guwenApiRequest.addParam("categoryId", "12");
                        guwenApiRequest.execute();
                    } catch (NullPointerException e) {

                    }
                }

                @Override
                public void onLoginError(int i, String s) {

                }
            });
        } else {
            ToastHelper.show(this, "亲，不能频繁操作哦！");
        }
    }

    /**
     * 分配完顾问，打开聊天窗口
     */
    public void openConsultChat(GuwenData guwenData) {
        try {
            Intent intent = new Intent(this, IMChatActivity.class);
            // The extras carry the consultant's service id, nickname and head image, plus the
            // product summary built by requestSkuForBuyNow.
            if (guwenData != null) {
                intent.putExtra("id", String.valueOf(guwenData.getResult().getServiceId()));
                intent.putExtra("name", guwenData.getResult().getNickName());
                intent.putExtra("head", guwenData.getResult().getHeadImg());
                intent.putExtra("good", good);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost popup first, checking after-sales, then coupons, then SKU, and
        // result stays false in that case; only with no popup open does back reach the superclass.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (salesInfoDialog != null && salesInfoDialog.isShowing()) {
                    salesInfoDialog.dismissWithAnimation();
                } else if (couponDialog != null && couponDialog.isShowing()) {
                    couponDialog.dismissWithAnimation();
                } else {
                    if (skuPopup != null && skuPopup.isShowing()) {
                        skuPopup.dismissWithAnimation();
                    } else {
                        result = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
