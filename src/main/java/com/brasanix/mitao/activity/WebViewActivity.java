/*
 * Routes deep-link URIs to native screens and hosts a WebView whose page title drives the screen
 * title. When launched with ACTION_VIEW, onCreate reads the "type" query parameter and either
 * opens another activity, opens a customer-service IM chat, or shares a link. The view is then set
 * up regardless of which route was taken. The WebViewClient loads http and https links in place
 * and relaunches this same activity for any other scheme, so links clicked in the page go back
 * through the same dispatch. Sharing and the chat flow report their results through callbacks that
 * close the page or dismiss the loading dialog.
 */
package com.brasanix.mitao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.ActivityStack;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.im.activity.IMChatActivity;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.address.AddressListActivity;
import com.brasanix.mitao.activity.center.AddressHomeActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.group.GroupCommentDetailsActivity;
import com.brasanix.mitao.activity.group.GroupDetailActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.SignInActivity;
import com.brasanix.mitao.activity.home.WeightCheckActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.column.GuwenData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLDecoder;
import java.util.HashMap;

public class WebViewActivity extends JGActivityBase {
    /**
     * The launching intent, kept so onCreate can check its action and read its data URI.
     */
    private Intent intent;
    /**
     * The deep-link URI from the launching intent; it stays null unless the action is ACTION_VIEW
     * and the intent carries data.
     */
    private Uri data;
    /**
     * Found in initView and configured in initData, so initView must run first; onDestroy releases
     * it and sets it to null.
     */
    private WebView webView;
    /**
     * Loading dialog shown while openServiceChat logs in and fetches the service contact; the IM
     * and HTTP callbacks cancel it, which is why it is a field rather than a local.
     */
    private Dialog dialog2;

    /**
     * 分享的监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Every callback, including onStart, ends with onBackPressed, so the page closes as soon
        // as sharing begins and again when a result arrives.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            onBackPressed();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(WebViewActivity.this, " 分享成功啦");
            onBackPressed();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(WebViewActivity.this, " 分享失败");
            onBackPressed();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(WebViewActivity.this, " 分享取消");
            onBackPressed();
        }
    };

    /**
     * The "type" dispatch runs before initView and initData, so a route that calls finish() still
     * has its views set up before the activity closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web);

        addFinishBackButton();
        intent = getIntent();

        // Only ACTION_VIEW launches carry a route; other launches go straight to view setup.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            data = intent.getData();
            Logger.debug("WebViewActivity\n" + data);
            if (data != null) {
                try {
                    // Switching on a null String throws NullPointerException, so a URI without
                    // "type" reaches the catch below and closes the activity. Each case reads its
                    // own query parameters and passes them on as alternating key and value
                    // arguments.
                    switch (data.getQueryParameter("type")) {
                        case "p1":
                            ActivityNavigator.start(WebViewActivity.this, LiveVodPlayActivity.class, true, true,
                                    "id", Integer.valueOf(data.getQueryParameter("videoId")));
                            break;
                        case "p2":
                            ActivityNavigator.start(WebViewActivity.this, NewNoteDetailsActivity.class, true, true,
                                    "noteId", Integer.valueOf(data.getQueryParameter("noteId")));
                            break;
                        case "p3":
                            // The "p3", "p4" and "IM" routes all do the same thing: they parse
                            // "categoryId" to an int and start the service-chat flow.
                            openServiceChat(Integer.parseInt(data.getQueryParameter("categoryId")));
                            break;
                        case "p4":
                            openServiceChat(Integer.parseInt(data.getQueryParameter("categoryId")));
                            break;
                        case "p5":
                            ActivityNavigator.start(WebViewActivity.this, MySchemeActivity.class, true, true);
                            break;
                        case "p6":
                            // This static flag is set before the group screen starts. For example,
                            // "type=p6&groupId=12" parses to 12 and opens GroupDetailActivity with
                            // groupId 12.
                            AppUtils.enabled = true;
                            int groupID = Integer.parseInt(data.getQueryParameter("groupId"));
                            Logger.debug("groupID==" + groupID);
                            ActivityNavigator.start(WebViewActivity.this, GroupDetailActivity.class, true, true,
                                    "groupId", groupID);
                            break;
                        case "p7":
                            ActivityNavigator.start(WebViewActivity.this, GroupCommentDetailsActivity.class, true, true,
                                    "id", Integer.valueOf(data.getQueryParameter("PID")), "soft", "true");
                            break;
                        case "p8":
                            ActivityNavigator.start(WebViewActivity.this, GroupCommentDetailsActivity.class, true, true,
                                    "id", Integer.valueOf(data.getQueryParameter("PID")), "soft", "false");
                            break;
                        case "p9":
                            // The lower-case "authorid" is checked first and the camel-case
                            // "authorId" is used only when the first is absent. The id goes to the
                            // author page and this activity then finishes.
                            String authorid = data.getQueryParameter("authorid");
                            if (authorid == null) {
                                authorid = data.getQueryParameter("authorId");
                            }
                            AppUtils.openAuthorPage(WebViewActivity.this, authorid);
                            finish();
                            break;
                        case "p11":
                            ActivityNavigator.start(WebViewActivity.this, GroupCommentDetailsActivity.class, true, true,
                                    "id", Integer.valueOf(data.getQueryParameter("PID")), "soft", "true");
                            break;
                        case "address":
                            // Any exception thrown while starting the address screen is swallowed,
                            // so the route simply does nothing.
                            try {
                                ActivityNavigator.start(WebViewActivity.this, AddressHomeActivity.class, true, true,
                                        "aKey", data.getQueryParameter("aKey"),
                                        "num", data.getQueryParameter("num"),
                                        "checked", data.getQueryParameter("checked"),
                                        "tree", "N");
                            } catch (Exception e) {
                            }
                            break;
                        case "address2":
                            try {
                                ActivityNavigator.start(WebViewActivity.this, AddressListActivity.class, true, true,
                                        "id", data.getQueryParameter("id"),
                                        "num", data.getQueryParameter("num"),
                                        "tree", "Y");
                            } catch (Exception e) {
                            }
                            break;
                        case "pay":
                            // finish() only marks the activity to close; the lines that follow
                            // still run and start the payment screen with the three raw string
                            // parameters.
                            finish();
                            String memberId = data.getQueryParameter("memberId");
                            String orderId = data.getQueryParameter("orderId");
                            String requestAmount = data.getQueryParameter("requestAmount");
                            Logger.debug(memberId);
                            Logger.debug(orderId);
                            Logger.debug(requestAmount);
                            ActivityNavigator.start(this, WeChatPayActivity.class, true, true,
                                    "memberId", memberId,
                                    "orderId", orderId,
                                    "requestAmount", requestAmount);
                            break;
                        case "IM":
                            openServiceChat(Integer.parseInt(data.getQueryParameter("categoryId")));
                            break;
                        case "toHomePage":
                            // These "finish and open MainActivity" routes differ only in the
                            // "jumptowhere" value. Most pass "0" and "toBUY" passes "1".
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "0");
                            break;
                        case "inviteBargain":
                            try {
                                String content = data.getQueryParameter("content");
                                String title = data.getQueryParameter("title");
                                String shareUrl = data.getQueryParameter("shareUrl");
                                // The fixed host is prepended before the "?" check. A shareUrl of
                                // "a/b?x=1" therefore contains "?" and goes through
                                // appendQueryParams, while "a/b" goes through addQueryParams.
                                shareUrl = "https://h5.app.example/" + shareUrl;
                                String sharUl;
                                if (shareUrl.contains("?")) {
                                    sharUl = ShareDialogs.appendQueryParams(shareUrl, WebViewActivity.this);
                                } else {
                                    sharUl = ShareDialogs.addQueryParams(shareUrl, WebViewActivity.this);
                                }
                                // Content and title arrive URL-encoded and are decoded as UTF-8.
                                // If either is missing, decode throws, the local catch swallows
                                // it, and nothing is shared.
                                String contents = URLDecoder.decode(content, "UTF-8");
                                String mtitle = URLDecoder.decode(title, "UTF-8");
                                share(SHARE_MEDIA.WEIXIN_CIRCLE, sharUl, contents, mtitle);
                            } catch (Exception e) {
                            }
                            break;
                        case "levelInfo":
                            ShareDialogs.showLevelInfo(this, true);
                            break;
                        case "toSignIn"://签到
                            ActivityNavigator.start(this, SignInActivity.class, true, false);
                            break;
                        case "toDZ":
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "0");
                            break;
                        case "toPL"://评论
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "0");
                            Logger.error("");
                            break;
                        case "toFBTW"://发布提问
                            Logger.error("");
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "0");
                            break;
                        case "toFXJKBG"://分享健康报告
                            // A stored "is_upcheng" value above zero resets the shared
                            // health-report id and code before opening HealthActivity. Otherwise
                            // WeightCheckActivity opens instead.
                            if (SharedPrefs.getInt(this, "is_upcheng") > 0) {
                                AppConfig.healthReportId = "";
                                AppConfig.healthReportCode = "000";
                                ActivityNavigator.start(this, HealthActivity.class, true, true);
                            } else {
                                ActivityNavigator.start(this, WeightCheckActivity.class, true, true);
                            }
                            break;
                        case "toSC"://收藏
                            ActivityNavigator.start(this, WeightCheckActivity.class, true, false);
                            Logger.error("");
                            break;
                        case "toGZ"://关注
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "0");
                            Logger.error("");
                            break;
                        case "toBUY"://购买
                            ActivityStack.finishActivity(WebViewActivity.this);
                            ActivityNavigator.start(this, MainActivity.class, true, true,
                                    "jumptowhere", "1");
                            Logger.error("");
                            break;
                        default:

                            break;
                    }
                } catch (NullPointerException e) {
                    // Only NullPointerException is caught here, for example from a missing "type".
                    finish();
                }
            }
        }

        // These run for every launch, including ones with no route or where a route already called
        // finish().
        initView();
        initData();

    }

    /**
     * @param displayType .
     * @param sharUl      .
     * @param contents    .
     * @param mtitle      .
     */
    public void share(SHARE_MEDIA displayType, String sharUl, String contents, String mtitle) {
        // The UI builds a ShareContent with the launcher icon as its image and hands it to
        // ShareDialogs.share, which uses shareListener to close this page when sharing starts and
        // again when it ends.
        ShareContent shareContent = new ShareContent();
        shareContent.setContent(mtitle);
        shareContent.setMtitle(contents);
        shareContent.setShare_media(displayType);
        // Both branches call appendQueryParams, so the URL is always passed through it whether or
        // not it ends with "?".
        if (sharUl.endsWith("?")) {
            sharUl = ShareDialogs.appendQueryParams(sharUl, getApplicationContext());
        } else {
            sharUl = ShareDialogs.appendQueryParams(sharUl, getApplicationContext());
        }
        shareContent.setSharUrl(sharUl);
        shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));
        ShareAction shareAction = new ShareAction(this);
        ShareDialogs.share(shareAction, shareListener, shareContent);
    }

    /**
     * Shows the loading dialog, runs the IM login through CallbackRunner, then on success requests
     * the service contact for categoryId and opens the IM chat with that contact.
     */
    public void openServiceChat(int categoryId) {
        dialog2 = LoadingDialog.create(this);
        dialog2.show();
        // The HTTP request is only built inside onLoginSuccess, so the chat screen opens only
        // after a successful IM login.
        CallbackRunner.getInstance().run(new TencentImManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                try {
                    ApiRequest<GuwenData> apiRequest = new ApiRequest<GuwenData>(
                            "api/main/distributionSaleNum", getApplicationContext(), new Class[]{GuwenData.class}) {
                        @Override
                        public void onSuccess(GuwenData data) {
                            // The dialog is cancelled before the result is checked, so it closes
                            // even when the result is empty.
                            if (dialog2 != null) dialog2.cancel();
                            // A null result opens nothing. Any exception while reading serviceId
                            // or headImg or starting the chat is swallowed.
                            if (data.getResult() != null) {
                                String serviceId = null;
                                String headimg = null;
                                try {
                                    serviceId = String.valueOf(data.getResult().getServiceId());
                                    headimg = data.getResult().getHeadImg();
                                    ActivityNavigator.start(WebViewActivity.this,
                                            IMChatActivity.class, true, true,
                                            "id", serviceId, "name", "聊天", "head", headimg
                                    );
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onRequestError(ErrorRequest request) {
                            // After the base error handling runs, the loading dialog is dismissed
                            // so the page does not stay blocked.
                            super.onRequestError(request);
                            Logger.error("onerror");
                            if (dialog2 != null) dialog2.cancel();
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                        }
                    };
                    // The categoryId parsed from the deep link is the only parameter sent with the
                    // request.
                    apiRequest.addParam("categoryId", categoryId);
                    apiRequest.execute();
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onLoginError(int code, String message) {
                // A failed IM login dismisses the dialog, and no request is made.
                if (dialog2 != null) dialog2.cancel();
            }
        });

    }

    @Override
    protected void initView() {
        // Only the WebChromeClient is installed here; initData installs the WebViewClient
        // afterwards.
        webView = (WebView) findViewById(R.id.webview);
        WebChromeClient webViewClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the screen title through showTitle.
                applyTitle(title);
            }
        };
        webView.setWebChromeClient(webViewClient);
    }

    private void applyTitle(String title) {
        showTitle(title);
    }

    @Override
    protected void onDestroy() {
        // The null check keeps a second destroy from failing, because webView is set to null once
        // it has been released.
        if (webView != null) {
            // The WebView is detached from its parent and cleared before destroy(), and only then
            // is super.onDestroy called.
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

    @Override
    protected void initData() {
        // JavaScript, wide viewport, overview mode and zoom controls are enabled so pages fit the
        // screen and can run scripts that open windows.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);//缓存
        // 设置适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
        // The later setCacheMode call overrides the earlier one, so LOAD_DEFAULT is the mode in
        // effect.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An http or https link loads in this same WebView with an empty header map. Any
                // other scheme is passed as an ACTION_VIEW URI to a new WebViewActivity, whose
                // onCreate dispatches it by "type".
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url, new HashMap());
                } else {
                    // Non-web schemes are handled as deep links by a new instance of this activity
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                // Returning true tells the WebView the app has handled the link, so the WebView
                // never tries to load a non-web scheme itself.
                return true;
            }
        });
    }
}
