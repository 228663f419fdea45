/*
 * Shows a paged list of records from the api/tree/getTreeFruitsUseRecord.json endpoint, under a
 * header that holds total, income and outgoing figures. The refresh layout drives paging:
 * pull-to-refresh sets pageNum to 1, load-more increments it, and both then call loadTaoDetails.
 * Its success callback rewrites the header, replaces or appends rows in the list shared with the
 * adapter, and ends the refresh and load-more indicators. initView must run before initData,
 * because initData attaches the header and list views that initView creates. The only click target
 * opens UrlActivity on the level explanation page.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.adapter.home.TaoDetailsAdapter;
import com.brasanix.mitao.entity.home.TaoDetailsData;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜜桃明细页面
 */
public class TaoDetailsActivity extends JGActivityBase implements View.OnClickListener,
        OnRefreshLoadMoreListener {
    private TaoDetailsAdapter adapter;
    /**
     * Same list instance the adapter was built with, so rows are changed in place and then
     * announced with notifyDataSetChanged instead of being replaced.
     */
    private List<TaoDetailsData.result.retMeetao> records;
    private SmartRefreshLayout refreshLayout;//刷新控件
    private RecyclerView recyclerView;
    /**
     * Page asked for by the next loadTaoDetails call, starting at 1; only onRefresh, onLoadMore
     * and an empty response change it.
     */
    private int pageNum = 1;
    private TextView totalText,incomeText,outText;
    /**
     * Inflated in initView and added as the adapter header in initData; the total, income and
     * outgoing TextViews live inside it.
     */
    private View headerView;//头部布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_taodetails);
        showTitle("蜜桃明细");
        addFinishBackButton();
        try {
            // initView has to come first, since initData uses recyclerView and headerView, which
            // initView assigns.
            initView();
            initData();
        } catch (Exception e1) {
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.base_recycler);
        //初始化刷新控件Smartrefeshlaout
        MaterialHeader mHeader = new MaterialHeader(getBaseContext());
        mHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),
                getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(mHeader);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        //监听器
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        //头部
        headerView = getLayoutInflater().inflate(R.layout.layout_taodetails,null);
        totalText = headerView.findViewById(R.id.tv_taodetails_num);
        incomeText = headerView.findViewById(R.id.tv_taodetails_income);
        outText = headerView.findViewById(R.id.tv_taodetails_out);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        records = new ArrayList<>();
        adapter = new TaoDetailsAdapter(R.layout.item_taodetails, records);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        //点击查看等级说明
        findViewById(R.id.layout_taodetails_gift).setOnClickListener(this);
        //设置分隔线
        DividerItemDecorationSelf divider = new DividerItemDecorationSelf(TaoDetailsActivity.this, 0, 5,
                ContextCompat.getColor(this, R.color.color_lightgray));
        recyclerView.addItemDecoration(divider);
        //增加头部布局
        adapter.addHeaderView(headerView);
        //填充数据
        loadTaoDetails();
    }

    /**
     * Requests page pageNum with 10 rows. Every outcome ends both the refresh and load-more
     * indicators; only a successful response with no rows turns load-more off.
     */
    private void loadTaoDetails() {
        ApiRequest<TaoDetailsData> request = new ApiRequest<TaoDetailsData>("api/tree/getTreeFruitsUseRecord.json", this,
                new Class[]{TaoDetailsData.class}) {
            @Override
            public void onSuccess(TaoDetailsData taoDetailsData) {
                if (taoDetailsData.getResult() != null) {
                    // Header figures are rewritten from every response, not only from the first
                    // page.
                    totalText.setText(taoDetailsData.getResult().getFruitTotal());
                    incomeText.setText(taoDetailsData.getResult().getAddRecord());
                    if (taoDetailsData.getResult().getOutRecord().equals("0")) {
                        outText.setText(" " + taoDetailsData.getResult().getOutRecord());
                    }else {
                        outText.setText(taoDetailsData.getResult().getOutRecord());
                    }
                    refreshLayout.finishRefresh();//完成刷新
                    refreshLayout.finishLoadMore();//完成加载
                    refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
                    // A null or empty list means there are no more rows, so load-more is switched
                    // off until the next successful page re-enables it.
                    if (taoDetailsData.getResult().getList() != null && taoDetailsData.getResult().getList().size() > 0) {
                        if (pageNum == 1) {
                            records.clear();
                            // Page 1 replaces the rows so a pull-to-refresh never duplicates them;
                            // later pages append.
                            records.addAll(taoDetailsData.getResult().getList());
                        } else {
                            records.addAll(taoDetailsData.getResult().getList());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Steps back the increment from onLoadMore so pageNum names the last page
                        // that returned rows; e.g. pages 1 and 2 loaded, load-more sets 3, an
                        // empty page 3 puts pageNum back to 2.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                // A failed request only stops the indicators and re-enables load-more; records and
                // pageNum are left as they were.
                refreshLayout.finishRefresh();//完成刷新
                refreshLayout.finishLoadMore();//完成加载
                refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.finishRefresh();//完成刷新
                refreshLayout.finishLoadMore();//完成加载
                refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
            }
        };
        request.addParam("page", pageNum);
        request.addParam("limit", "10");
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // Opens UrlActivity with the personal center URL, user parameters appended, plus the
        // "level" extra, which UrlActivity turns into a title-bar text button.
        ActivityNavigator.startActivityWithExtras(TaoDetailsActivity.this, UrlActivity.class, false, true,
                "url", ShareDialogs.appendUserParamsNoSeparator(H5Urls.personalCenterUrl, this),
                "level", "等级说明");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advance first so loadTaoDetails appends the next page; an empty reply steps pageNum
        // back.
        pageNum++;
        loadTaoDetails();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to the first page so the success callback clears the list and refills it.
        pageNum = 1;
        loadTaoDetails();
    }
}
