/*
 * Shows a live-stream reminder web page. The title and live id come from the launching intent, and
 * the page URL is built from the id plus the user's stored nickname and avatar. The WebView loads
 * it inside the topic-details layout, with the join text hidden.
 */
package com.brasanix.mitao.activity.column;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.utils.helper.ShareDialogs;

/**
 * 直播提醒H5界面
 */

public class LiveRemindActivity extends JGActivityBase {
    private int liveId;
    private TextView joinText;
    private WebView webView ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_topicdetails);
        addFinishBackButton();
        String title = getIntent().getStringExtra("title");
        // Defaults to 0 when the intent has no "liveId" extra; the value is sent as the zbid
        // parameter.
        liveId = getIntent().getIntExtra("liveId",0);
        showTitle(title);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        webView = (WebView)findViewById(R.id.webview_topic_details);
        joinText = (TextView)findViewById(R.id.tv_topicdetails_join);
        joinText.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // The parameters are appended to livingRemindUrl with no separator of their own, so any
        // "?" or "&" before zbid has to come from that URL.
        String params = "zbid="+liveId+"&userName="+ PrefsHelper.getString(this,"user_nickname")+"&headImageUrl="+ PrefsHelper.getString(this,"user_headimage");
        // The string returned by appendUserParams, not the one built above, is what the WebView
        // loads.
        String url = ShareDialogs.appendUserParams(H5Urls.livingRemindUrl+params,this);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        //开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置加载进来的页面自适应手机屏幕

        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式

        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题

        webSettings.setSaveFormData(true);//保存表单数据

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口

        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();

    }
}
