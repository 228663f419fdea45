/*
 * Shows one topic as a web page in a WebView, lets the user share it, and lets a logged-in user
 * reply to it. onCreate reads the topic extras, initView wires the error view and the join button,
 * and initData builds the page URL from the topic id plus user params, then loads it and installs
 * a WebViewClient. The client's callbacks share the pageLoadFailed flag: a page start clears it, a
 * main-frame error sets it and shows the error layout, and a page finish shows the WebView only if
 * the flag is clear and the network is connected. The join button opens TopicJoinActivity for a
 * result, and result code 11 reloads the page. The share dialog sends its clicks back to onClick,
 * which shares to the chosen platform.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class TopicDetailsActivity extends JGActivityBase implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout errorLayout;
    private TextView errorText;

    /**
     * Built lazily on the first share tap and then reused for later taps.
     */
    private Dialog shareDialog; //分享弹框
    /**
     * Topic id, 0 when the extra is missing; used as topicId in both the page URL and the share
     * URL.
     */
    private int themeId=0;
    /**
     * Share text; share() replaces it with a default line when it is empty.
     */
    private String content = "";
    private String title="";
    private String referenceUserId = "";
    private String themeName = "";
    private TextView    joinButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_topicdetails);
        addFinishBackButton();
        showTitle("话题详情");
        showImageButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        },4, R.drawable.icon_share_right, "ff");

        // Extras use the keys sent by TopicActivity; getIntExtra falls back to 0 for a missing id.
        try {
            themeId = getIntent().getIntExtra("themeId", 0);
            content = getIntent().getStringExtra("content");
            title = getIntent().getStringExtra("title");
            referenceUserId = getIntent().getStringExtra("referenceUserId");
            themeName = getIntent().getStringExtra("themeName");

        }catch (Exception e){

        }

        initView();
        initData();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 11 is set by TopicJoinActivity after a comment is
        // posted, so initData rebuilds and reloads the page to show it; 10 is set when the user
        // backs out of that screen, and nothing changes.
        switch (resultCode){
            case 11:
                initData();
                break;
            case 10:
                Log.d("info","直接返回++++++++++++++++");
                break;

        }
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview_topic_details);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_webview_error);
        errorText = (TextView) findViewById(R.id.tv_weberror);
        errorText.setOnClickListener(this);
        joinButton = (TextView) findViewById(R.id.tv_topicdetails_join);

        // When AppUtils.enabled is false, the join button is hidden, though its click listener is
        // still attached below.
        if (!AppUtils.enabled){
            joinButton.setVisibility(View.GONE);
        }

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen; otherwise the same topic extras
                // are forwarded to TopicJoinActivity, which is opened for a result with request
                // code 100.
                if (!SharedPrefs.getBoolean2(getBaseContext(),"isLogin")) {
                    ActivityNavigator.startActivity(TopicDetailsActivity.this, LoginSplashActivity.class, false, true);
                }
                else {
                    Intent intent = new Intent(TopicDetailsActivity.this,TopicJoinActivity.class);
                    intent.putExtra("referenceUserId",referenceUserId);
                    intent.putExtra("themeId",themeId);
                    intent.putExtra("themeName",themeName);
                    intent.putExtra("title",title);
                    intent.putExtra("content",content);
                    startActivityForResult(intent,100);
                }

            }
        });
    }

    String pageUrl = "" ;
    /**
     * Lets an error outlive the onPageFinished that follows it; without this flag, the finish
     * callback could show a page that had failed.
     */
    private boolean pageLoadFailed = false;
    @Override
    protected void initData() {
        // The URL is topicDetailsUrl followed by "topicId=" and the id, then passed through
        // appendUserParams; e.g. themeId 57 gives "...topicId=57" plus the user params.
        pageUrl = ShareDialogs.appendUserParams(H5Urls.topicDetailsUrl + "topicId=" + themeId,this);
        webView.loadUrl(pageUrl);
        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop on, so older devices skip it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口

        //触发插件加载的方式总共有三种：
        //1.ON_DEMAND 按需要；  2.ON：打开; 3.OFF：关闭
        webSettings.setPluginState(WebSettings.PluginState.ON); //支持插件

        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setLoadWithOverviewMode(true);//这个屏幕适配web端支持双击放大缩小
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the flag, so an earlier failure does not hide a later page
                // that loads correctly.
                pageLoadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("onPageFinished+++++++++++++++++");
                // A page can still finish while offline or after a load error, so connectivity and
                // the error state decide whether to show the page or the error layout.
                if (!pageLoadFailed && isNetworkConnected(TopicDetailsActivity.this)){
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }else {
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("加载+++++++++++++++++");
                // http and https links load inside this WebView with an empty header map. Other
                // schemes go to the login screen when logged out; otherwise they go to
                // WebViewActivity as a VIEW intent with the URL as its data.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Map<String, String> map=new HashMap<>();

                    view.loadUrl(url,map);
                }else {
                    if (!SharedPrefs.getBoolean2(getBaseContext(),"isLogin")) {
                        ActivityNavigator.startActivity(TopicDetailsActivity.this, LoginSplashActivity.class, false, true);
                    }
                    else {
                        // 非 http(s) 链接交给 WebViewActivity 处理
                        Intent intent = new Intent(TopicDetailsActivity.this,WebViewActivity.class);
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
                // Returning true tells the WebView the URL was handled here, so it does not load
                // it again itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images are ignored, so one failed resource does
                // not swap the whole page for the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                Logger.log("onReceivedError  +++++++");
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback form, which has no request object; it likewise marks the page
                // as failed and shows the error layout.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log("onReceivedError+++++++");
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }



    public void showShareDialog() {
        // This activity is the dialog's click listener, so its buttons arrive in onClick below.
        if (shareDialog==null)
            shareDialog = ShareDialogs.createShareDialog(this,this);
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Share buttons share to their platform and then close the dialog, and cancel only closes
        // it. tv_weberror is the retry text in the error layout, wired in initView.
        switch (v.getId()) {
            case R.id.img_share_wechat: // 微信
                share(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.img_share_wechatfriend: // 朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.img_share_qq: // QQ
                share(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.img_share_weibo: //微博
                share(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;
            case R.id.tv_share_cancle: //取消
                shareDialog.dismiss();
                break;
            case R.id.tv_weberror:
                // reload starts the page again, and onPageStarted clears the failure flag.
                webView.reload();
                break;
        }
    }


    /**
     * Receives the outcome of a share and shows a toast on success, failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 分享平台
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 分享平台
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Log.d("plat", "platform" + share_media);
            ToastUtil.show(TopicDetailsActivity.this, " 分享成功啦");
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 分享平台
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            ToastUtil.show(TopicDetailsActivity.this, " 分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 分享平台
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.show(TopicDetailsActivity.this, " 分享取消");
        }
    };

    /**
     * Builds the share payload from the topic's subtitle and title, each with a default fallback
     * when empty, a share URL built like the page URL but from shareTopicDetailsUrl, and the app
     * icon as the image.
     */
    public void share(SHARE_MEDIA platform) {

        ShareContent content1 = new ShareContent();
        if (content.isEmpty())
            content1.setContent("在这里，关注的话题围绕你我");
        else
            content1.setContent(content);

        if (title.isEmpty())
            content1.setMtitle("热门话题，精彩呈现");
        else
           content1.setMtitle(title);
        content1.setShare_media(platform);
        content1.setSharUrl(ShareDialogs.appendUserParams(H5Urls.shareTopicDetailsUrl + "topicId=" + themeId,this));
        content1.setImage(new UMImage(this, R.mipmap.ic_launcher));
        ShareAction umShareAction = new ShareAction(this);
        ShareDialogs.shareWebContent(umShareAction, shareListener, content1);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, and the field is nulled so later
        // code can see it is gone.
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
}
