/*
 * Hosts a WebView that loads the URL passed in the "url" extra, with optional title-bar buttons
 * chosen by the "share" and "level" extras. The WebViewClient handles every navigation itself: web
 * links load in place, "jg:" links open the share dialog or WebViewActivity, and any other scheme
 * goes to an ACTION_VIEW intent. Load errors set pageError, which onPageFinished reads to switch
 * between the page and an error layout whose text reloads it. The WebChromeClient copies page
 * titles into the title bar and into the field used by back handling, and moves full-screen custom
 * views into a separate container. Sharing goes through one lazily created dialog whose buttons
 * read the share fields last set.
 */
package com.brasanix.mitao.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UrlActivity extends JGActivityBase {

    private WebView webView;
    private String currentUrl;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private FrameLayout customViewContainer;
    private Dialog shareDialog;
    private String shareFlag = "false";
    /**
     * Last page title received, compared by onBackPressed.
     */
    private String title = "";
    /**
     * Text of the "level" extra; when non-null it becomes a title-bar text button.
     */
    private String level = "";
    /**
     * Set by a main-frame load error and cleared at the end of every onPageFinished, so one
     * failure affects only the load it happened in.
     */
    private boolean pageError = false;
    /**
     * Values from the latest showShareDialog call; an empty shareTitle makes the dialog use
     * shareDefault instead.
     */
    private String shareTitle = "";
    private String shareText = "";
    private String shareLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web);
        addFinishBackButton();
        //判断是否需要显示右侧分享按钮
        shareFlag = getIntent().getStringExtra("share");
        // Only the exact string "true" shows the share button; a missing extra or any other value
        // leaves it hidden.
        if (shareFlag != null && shareFlag.equals("true")) {
            showImageButtonWithBackground(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty strings make every platform button fall back to shareDefault.
                    showShareDialog("", "", "");
                }
            }, 4, 17, R.drawable.icon_share_right, "ff");
        }
        //显示等级信息按钮
        level = getIntent().getStringExtra("level");
        // Any non-null "level" extra, as TaoDetailsActivity sends, adds a text button that opens
        // the level info.
        if (level != null) {
            showTextButtonWithColor(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialogs.openLevelInfo(UrlActivity.this, false);
                }
            }, 4, level, 0xff575757);
        }
        Logger.info("onUrlActivity====");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_webview_error);
        errorText = (TextView) findViewById(R.id.tv_weberror);
        // Retry reloads the current page; onPageFinished then decides again which view to show.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        customViewContainer = (FrameLayout) findViewById(R.id.mFrameLayout);
    }


    /**
     * Keeps the shown title and the title field in step, since onBackPressed compares the field.
     */
    private void updateTitle(String title) {
        showTitle(title);
        this.title = title;
    }

    @Override
    protected void initData() {
        Logger.verbose("url:\n" + getIntent().getStringExtra("url"));
        // currentUrl holds the starting URL and is not updated as the user navigates; shareDefault
        // shares this value.
        currentUrl = getIntent().getStringExtra("url");
        webView.loadUrl(getIntent().getStringExtra("url"));
        //支持硬件加速
        if (Build.VERSION.SDK_INT > 22) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, mixed content is blocked by default; compatibility mode lets an HTTPS
            // page load some HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置js自动执行
        webSettings.setJavaScriptEnabled(true);
         /* 支持js
         启用或禁用 WebView 进行 JavaScript 的缺省设置
        */
        webSettings.setDomStorageEnabled(true); // 启用或禁用 DOM 存储 API
        // 设置为true表示支持使用js打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置成遵循Html标签显示图片
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // The page shows only when the device is online and no main-frame error
                    // arrived during this load; otherwise the error layout replaces it. If the
                    // check throws, the page is shown.
                    if (isNetworkConnected(UrlActivity.this) && !pageError) {
                        errorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                // Reset here so the next load starts without the flag.
                pageError = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("url\n" + url);
                // Web links load in this same WebView instead of going to a browser.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else if (url.startsWith("jg:")) {
                    // A "jg:" link containing "invite" but not "inviteBargain" opens the share
                    // dialog with fixed text and the welfare share URL; e.g. "jg:invite" shares,
                    // while "jg:inviteBargain" opens WebViewActivity.
                    if (url.contains("invite") && !url.contains("inviteBargain")) {
                        //分享
                        showShareDialog("抢百万分红 赢欧洲十日游", "加入蜜桃养成计划，IPHONE X、欧洲十日游大奖！奖品不断增加，惊喜多多！", H5Urls.welfareCultivateShareUrl);
                    }else{
                        Intent intent = new Intent(UrlActivity.this, WebViewActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } else {
                    // Any other scheme goes to whatever app handles ACTION_VIEW; the catch keeps
                    // the page running when no app does.
                    try {
                        Logger.info("自定义界面+++++" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; the
                // branches above decide what happens.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures, such as a broken image, are ignored so they do not hide a
                // page that did load.
                if (!request.isForMainFrame()) {
                    return;
                }
                pageError = true;
                Logger.info("onReceivedError  +++++++");
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older overload carries no request to check, so any error it reports marks
                // the page as failed.
                pageError = true;
                Logger.info("onReceivedError+++++++");
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });


        WebChromeClient webchromeclient = new WebChromeClient() {
            // Full-screen view now shown and the callback that releases it; both are null while
            // none is shown.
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
                //如果已有自定义视图，则立即隐藏新的视图
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                // The custom view goes into customViewContainer and the WebView stays hidden until
                // onHideCustomView restores it.
                customViewContainer.addView(mCustomView);
                mCustomViewCallback = callback;
                webView.setVisibility(View.GONE);
                //固定竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is made visible before the null check so it comes back even if no
                // custom view was recorded.
                webView.setVisibility(View.VISIBLE);
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mCustomView);
                // Calling the callback lets the page leave its full-screen state; clearing
                // mCustomView lets the next onShowCustomView through.
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                //固定竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        };
        //加入这一句才可以让webview支持 alert
        webView.setWebChromeClient(webchromeclient);
    }


    /**
     * 检测屏幕的方向：纵向或横向
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the status bar and landscape hides it; other orientation values change
        // nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused together with the activity and resumed in onResume.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "h5_change_address" preference is a one-shot reload request: when it is true the
        // page reloads, and the flag is cleared so later resumes do not reload again.
        boolean needReload = PrefsHelper.getBoolean(this, "h5_change_address");
        if (needReload) {
            webView.reload();
            PrefsHelper.putBoolean(this, "h5_change_address", false);
        }
        webView.onResume();
    }

    // 连续点击网页中的返回，直到退到APP此页面，才执行APP返回。如果没有网页则直接APP返回
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // When the last received title is "我的订单", back skips two history entries instead of
            // one; e.g. with history A, B, C it lands on A.
            if (title != null && title.equals("我的订单")) {
                webView.goBackOrForward(-2);
            }else{
                webView.goBack();
            }
        } else {
            // With no web history left, back closes the activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {

        if (webView != null) {
            // The WebView is removed from its parent before destroy so no layout still holds it,
            // and the field is then nulled.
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

    /**
     * Reports the share outcome to the user as a toast; onStart only logs the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.showToast(UrlActivity.this, " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(UrlActivity.this, " 分享失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(UrlActivity.this, " 分享取消");

        }
    };

    /**
     * Stores the arguments in fields before showing, because the dialog and its click listener are
     * built once and reused, and the listener reads only these fields. Every platform button
     * dismisses the dialog after starting a share; the cancel button only dismisses it.
     */
    public void showShareDialog(final String title, final String content, final String url) {
        shareTitle = title;
        shareText = content;
        shareLink = url;
        if (shareDialog == null) {
            //创建分享弹窗
            shareDialog = ShareDialogs.createShareDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.img_share_wechat:
                            // An empty title selects the fixed default text and currentUrl;
                            // otherwise the caller's title, content and link are used.
                            if (shareTitle.isEmpty()) {
                                shareDefault(SHARE_MEDIA.WEIXIN);
                            } else {
                                shareWithContent(SHARE_MEDIA.WEIXIN, shareTitle, shareText, shareLink);
                            }
                            shareDialog.dismiss();
                            break;

                        case R.id.img_share_wechatfriend:
                            if (shareTitle.isEmpty()) {
                                shareDefault(SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else {
                                shareWithContent(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareText, shareLink);
                            }
                            shareDialog.dismiss();
                            break;

                        case R.id.img_share_qq:
                            if (shareTitle.isEmpty()) {
                                shareDefault(SHARE_MEDIA.QQ);
                            } else {
                                shareWithContent(SHARE_MEDIA.QQ, shareTitle, shareText, shareLink);
                            }
                            shareDialog.dismiss();
                            break;
                        case R.id.img_share_weibo:
                            if (shareTitle.isEmpty()) {
                                shareDefault(SHARE_MEDIA.SINA);
                            } else {
                                shareWithContent(SHARE_MEDIA.SINA, shareTitle, shareText, shareLink);
                            }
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

    public void shareWithContent(SHARE_MEDIA plateform, String title, String content, String url) {
        ShareContent shareContent = new ShareContent();

        shareContent.setContent(content);
        shareContent.setMtitle(title);
        shareContent.setShare_media(plateform);
        // The link is shared with user parameters appended through ShareDialogs.appendUserParams.
        shareContent.setSharUrl(url.endsWith("?")
                ? ShareDialogs.appendUserParams(url, getApplicationContext())
                : ShareDialogs.appendUserParams(url, getApplicationContext()));

        // The app launcher icon serves as the share thumbnail.
        shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, shareContent);
    }

    /**
     * Used when the share title is empty: fixed title and text, the launcher icon, and currentUrl,
     * the URL the activity started with.
     */
    public void shareDefault(SHARE_MEDIA plateform) {
        ShareContent shareContent = new ShareContent();

        shareContent.setContent("领红包，专享私人健康服务，十月一期间再也不担心胖三斤！");
        shareContent.setMtitle("我正在享受私人健康服务，竟然瘦了，你来吗？");
        shareContent.setShare_media(plateform);
        shareContent.setSharUrl(currentUrl);
        shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, shareContent);
    }
}
