/*
 * Shows a question's detail page in a WebView and offers answering and sharing. initData builds
 * the page URL from themeId plus user parameters and sets up the WebView. Its client keeps the
 * pageLoadFailed flag: page start clears it, main-frame errors set it, and page finish reads it to
 * choose between the page and the error panel. The answer button opens QuestionAnswerActivity for
 * a result, and result 11 reloads the page through initData. The share icon opens a dialog that
 * uses this activity as its click listener, so onClick routes each platform button to
 * shareToPlatform.
 */
package com.brasanix.mitao.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 问题详情页面
 */
public class QuestionDetailsActivity extends JGActivityBase implements View.OnClickListener {

    private int themeId = 0;
    private String content = "";
    private String title = "";
    private String referenceUserId = "";
    private String themeName = "";
    /**
     * Created the first time the share icon is tapped and then reused, so the dialog is built at
     * most once per activity.
     */
    private Dialog shareDialog;
    private TextView joinButton;
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_topicdetails);
        addFinishBackButton();
        showTitle("问题详情");
        showImageButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        }, 4, R.drawable.icon_share_right, "ff");
        try {
            themeId = getIntent().getIntExtra("themeId", 0);
            content = getIntent().getStringExtra("content");
            title = getIntent().getStringExtra("title");
            referenceUserId = getIntent().getStringExtra("referenceUserId");
            themeName = getIntent().getStringExtra("themeName");

        } catch (Exception e) {

        }

        initView();
        initData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Only resultCode is checked, not requestCode: 11 comes from a successful answer and
        // reloads the page, 10 from the answer screen's back button. Any other code, such as the
        // default 0, does nothing.
        switch (resultCode) {
            case 11:
                initData();
                break;
            case 10:
                Log.d("info", "直接返回++++++++++++++++");
                break;
        }

    }

    @Override
    protected void initView() {
        webView =   findViewById(R.id.webview_topic_details);
        joinButton = findViewById(R.id.tv_topicdetails_join);
        errorLayout = findViewById(R.id.layout_webview_error);
        errorText = findViewById(R.id.tv_weberror);
        errorText.setOnClickListener(this);
        // When AppUtils.enabled is false the button is hidden, but its text and listener are still
        // set below.
        if (!AppUtils.enabled) {
            joinButton.setVisibility(View.GONE);
        }

        joinButton.setText("回答问题");
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(QuestionDetailsActivity.this, QuestionAnswerActivity.class);
                intent.putExtra("referenceUserId", referenceUserId);
                intent.putExtra("themeId", themeId);
                intent.putExtra("themeName", themeName);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                // Request code 102 is passed, but onActivityResult ignores it and acts on the
                // result code.
                startActivityForResult(intent, 102);
            }
        });


    }

    private RelativeLayout errorLayout;
    private TextView errorText;
    /**
     * Set to true by onReceivedError and cleared by onPageStarted. onPageFinished reads it,
     * because a failed load still ends with a finish callback that would otherwise reveal the
     * page.
     */
    private boolean pageLoadFailed = false;


    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = ShareDialogs.createShareDialog(this, this);
        }
        shareDialog.show();
    }

    /**
     * 绘制UI
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // The display URL uses peschDetailUrl. Sharing uses sharePeschDetailUrl, so the shared
        // link can differ from the page shown here.
        String targetUrl = H5Urls.peschDetailUrl + "questionId=" + themeId;
        targetUrl = ShareDialogs.appendUserParams(targetUrl, QuestionDetailsActivity.this);
        webView.loadUrl(targetUrl);
        // Each call to initData, including the reload after an answer, applies these settings
        // again and installs a new WebViewClient.
        final WebSettings settings = webView.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoadFailed = false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a page finishes, the error panel is shown instead of the page whenever
                // the page failed to load or there is no network connection.
                if (!pageLoadFailed && isNetworkConnected(QuestionDetailsActivity.this)) {
                    errorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links whose scheme is neither http nor https, such as a custom app scheme, go to
                // WebViewActivity as an ACTION_VIEW intent carrying that URI. Web links load in
                // this same WebView with an empty header map. Returning true in both cases stops
                // the WebView's default handling.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = null;
                    intent = new Intent(QuestionDetailsActivity.this, WebViewActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            // This overload is invoked from API 23; the older one below covers earlier versions.
            // Both hide the page and show the error panel, for main-frame errors only.
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView web, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(web, request, error);
                // Failures of sub-resources such as images are ignored, so one broken asset does
                // not hide a page that otherwise loaded.
                if (!request.isForMainFrame()) {
                    return;
                }
                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            // This older overload has no request object, so it sets the failure state for every
            // error it receives.
            public void onReceivedError(WebView web, int errorCode, String ds, String failURL) {
                super.onReceivedError(web, errorCode, ds, failURL);

                pageLoadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);


            }
        });


    }


    @Override
    public void onClick(View v) {
        // The share platform buttons and cancel come from the dialog built with this activity as
        // listener. tv_weberror is the retry text on the error panel, and it reloads the current
        // page.
        switch (v.getId()) {
            case R.id.img_share_wechat:
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.img_share_wechatfriend:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.img_share_qq:
                shareToPlatform(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.img_share_weibo:
                shareToPlatform(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;
            case R.id.tv_share_cancle:
                shareDialog.dismiss();
                break;
            case R.id.tv_weberror:
                webView.reload();
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is removed from its parent before destroy() so the layout no longer holds a
        // destroyed view. The field is then set to null so later calls see no WebView.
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


    public void shareToPlatform(SHARE_MEDIA platformType) {

        ShareContent shareContent = new ShareContent();
        // An empty question text or title is replaced by fixed fallback text, so the share card
        // never goes out blank.
        if (content.isEmpty()) {
            shareContent.setContent("在这里，共同的圈子陪伴你我");
        } else {
            shareContent.setContent(content);
        }
        if (title.isEmpty()) {
            shareContent.setMtitle(getString(R.string.share_know));
        } else {
            shareContent.setMtitle(title);
        }
        shareContent.setShare_media(platformType);
        String url = H5Urls.sharePeschDetailUrl + "questionId=" + themeId;
        url = ShareDialogs.appendUserParams(url, QuestionDetailsActivity.this);
        shareContent.setSharUrl(url);
        // The share thumbnail is always the app launcher icon, not an image from the question.
        shareContent.setImage(new UMImage(QuestionDetailsActivity.this, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, shareContent);
    }


    /**
     * Toasts the outcome of a share, whether success, failure or cancel; onStart only logs the
     * platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            ToastUtil.show(QuestionDetailsActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(QuestionDetailsActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(QuestionDetailsActivity.this, " 分享取消");
        }
    };
}
