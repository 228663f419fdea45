/*
 * Shows the web page named by the "url" intent extra in a WebView and handles the page's links
 * itself. Web links load in place, the invite link opens a share dialog, one custom link opens
 * TaoDetailsActivity, and any other scheme is handed to an external activity. The WebViewClient
 * records a main-frame failure in pageLoadFailed and switches between the WebView and an error
 * layout whose text reloads the page. The WebChromeClient copies page titles to the title bar and
 * moves full-screen views into frameLayout. share() sends fixed text, the "shareUrl" extra and the
 * launcher icon through ShareDialogs, and shareListener reports the result as toasts.
 */
package com.brasanix.mitao.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.TaoDetailsActivity;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 公共分享Model
 */
public class ShareUrlActivity extends JGActivityBase {
    private WebView webView;
    private String url;
    private FrameLayout frameLayout;
    private RelativeLayout errorLayout;
    private TextView errorText;
    /**
     * Set to true by either onReceivedError overload and cleared in onPageStarted; onPageFinished
     * reads it to choose between the WebView and the error layout.
     */
    private boolean pageLoadFailed = false;
    /**
     * Replaced in onCreate by the "shareUrl" extra, which becomes the link in every shared
     * message.
     */
    private String shareUrl="false";
    /**
     * Last title the page reported; onBackPressed compares it to pick how far to go back.
     */
    private String title="";
    /**
     * Built on the first showShareDialog call and reused after that.
     */
    private Dialog shareDialog;
    /**
     * Set to this activity in onCreate and used to load the share image.
     */
    private Context context;

    @TargetApi(19)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web);
        context=this;
        addFinishBackButton();
        shareUrl=getIntent().getStringExtra("shareUrl");
        // The level-info text button is added only when a non-empty share link was passed.
        if (shareUrl.length() > 0) {
              showTextButtonWithColor(new View.OnClickListener() {
                  @Override
                  public void onClick(View view)
                  {
                      ShareDialogs.openLevelInfo( ShareUrlActivity.this,false);
                  }
              }, 4, "等级说明", 0xFF575757);
        }
        // initView must run before initData, because initData uses webView, errorLayout and
        // frameLayout, which are looked up there.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_webview_error);
        errorText = (TextView) findViewById(R.id.tv_weberror);
        // Tapping the error text reloads the page, and that reload starts a new page, which clears
        // pageLoadFailed.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
    }


    // TODO: 判断页面title
    private void updateTitle(String title) {
        // The stored title is what onBackPressed checks, so every title the page reports also
        // updates the back behaviour.
        showTitle(title);
        this.title=title;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initData() {
        Logger.verbose("url:\n" + getIntent().getStringExtra("url"));
        url = getIntent().getStringExtra("url");
        webView.loadUrl(getIntent().getStringExtra("url"));
        // A hardware layer is used on API 23 and above, and a software layer on API 22 and below.
        if (android.os.Build.VERSION.SDK_INT > 22) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = webView.getSettings();
        // The mixed-content setting exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setBuiltInZoomControls(true); // 支持缩放
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This later call replaces LOAD_NO_CACHE, so LOAD_DEFAULT is the cache mode in effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag at each page start keeps an earlier failure from hiding a page
                // that then loads.
                pageLoadFailed = false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // The page is shown only if no main-frame error arrived and isNetworkConnected
                    // returns true; if that check throws, the WebView is shown anyway.
                    if(!pageLoadFailed && isNetworkConnected(ShareUrlActivity.this))
                    {
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }else
                    {
                        errorLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }catch (Exception e)
                {
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }

            }

            // Always returns true, so the WebView never navigates by itself, and http and https
            // links are loaded explicitly through view.loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                Logger.debug("OverrideUrlLoading===" + url);

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else if (url.startsWith("jg://app.shop.example?type=invite")) {

                    // The invite link is never loaded as a page; it only opens the share dialog.
                    showShareDialog();

                } else {
                    try {
                        // A "tbopen:" link gets a browsable VIEW intent. If startActivity throws,
                        // control falls through to the general branch below, which tries the same
                        // intent again and drops ActivityNotFoundException.
                        if (url.startsWith("tbopen:")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector leaves the system to match the
                            // intent only by action, category and URI.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    if (url.startsWith("jg://app.shop.example?type=toMTdetail")) {
                        ActivityNavigator.start(ShareUrlActivity.this, TaoDetailsActivity.class, false, true);
                    } else {
                        Logger.debug("自定义界面+++++" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.debug("no activity for " + url);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also reports failed sub-resources such as images; those are
                // ignored so that one broken resource does not replace the whole page with the
                // error layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                Logger.debug("onReceivedError  +++++++");
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback sets the same state as the request-based one above, so any
                // error it reports is treated as a page failure.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug("onReceivedError+++++++");
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            // Holds the full-screen view while it is shown and is null otherwise; the null check
            // keeps a second view from being added on top.
            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                if (mCustomView == null) {
                    mCustomView = view;
                    frameLayout.addView(mCustomView);
                    mCustomViewCallback = callback;
                    // The WebView is hidden while the full-screen view covers frameLayout, and
                    // onHideCustomView shows it again.
                    webView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onHideCustomView() {

                webView.setVisibility(View.VISIBLE);
                if (mCustomView != null) {
                    mCustomView.setVisibility(View.GONE);
                    frameLayout.removeView(mCustomView);
                    // The callback tells the WebView that its full-screen view has been removed.
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomView = null;
                }
            }
        };

        webView.setWebChromeClient(wvcc);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set "h5_change_address"; the flag is reset after one reload, so later
        // resumes do not reload again.
        boolean reload = PrefsHelper.getBoolean(this, "h5_change_address");
        if (reload) {
            webView.reload();
            PrefsHelper.putBoolean(this, "h5_change_address", false);
        }
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // no history left.
        if (webView.canGoBack()) {
            // 我的订单页面后退两步
            if(title!=null&&title.equals("我的订单")) {
                webView.goBackOrForward(-2);
            }else{
                webView.goBack();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy, and the field is set to null so
        // a second onDestroy does nothing.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    public void showShareDialog() {
        if ( shareDialog== null)
        {
            // One listener serves every button in the dialog and tells them apart by view id: each
            // platform button shares to its platform and then closes the dialog, and cancel only
            // closes it.
            shareDialog= ShareDialogs.createShareDialog( ShareUrlActivity.this, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    switch (view.getId())
                    {
                        case R.id.img_share_wechat:
                            share(SHARE_MEDIA.WEIXIN);
                            shareDialog.dismiss();
                            break;
                        case R.id.img_share_wechatfriend:
                            share(SHARE_MEDIA.WEIXIN_CIRCLE);
                            shareDialog.dismiss();

                            break;

                        case R.id.img_share_qq:
                            share(SHARE_MEDIA.QQ);
                            shareDialog.dismiss();
                            break;

                        case R.id.img_share_weibo:
                            share(SHARE_MEDIA.SINA);
                            shareDialog.dismiss();
                            break;

                        case R.id.tv_share_cancle:
                            shareDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }
    /**
     * Title and text are fixed, the link is the "shareUrl" extra, and the result is reported
     * through shareListener.
     */
    public void  share(SHARE_MEDIA platform) {
        ShareContent  shareContent=new ShareContent();
        shareContent.setContent("加入星光养成计划，赢取iPhone X、优选坊蛋白粉！");
        shareContent.setMtitle("抢百万红包 赢iPhone X");
        shareContent.setShare_media(platform);
        shareContent.setSharUrl(shareUrl);
        shareContent.setImage(new UMImage(context, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, shareContent);
    }


    /**
     * Shows a toast for success, error and cancel; onStart only logs the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(ShareUrlActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ShareUrlActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(ShareUrlActivity.this, " 分享取消");
        }
    };
}
