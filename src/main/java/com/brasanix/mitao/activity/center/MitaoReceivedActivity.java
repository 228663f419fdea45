/*
 * Shows the reward messages the user has received as a paged, pull-to-refresh list. A pull refresh
 * sets page to 1 and a load-more raises it by one; both then call loadMessages, which sends the
 * current page with msgType reward and, on success, replaces or extends dataList before notifying
 * the shared MitaoAdapter. A successful first page also sends a second request that marks these
 * messages read. A failed request hands its page number to onLoadFailed so a later load-more can
 * retry it. Taps on row views come back through onViewClick, which opens the user page or a detail
 * screen chosen by the row's theme type.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.adapter.center.MitaoAdapter;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MitaoReceivedActivity extends JGActivityBase implements OnViewClickListener{

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<MyMessageTypeData.ResultBean> dataList;
    private MitaoAdapter adapter;

    /**
     * 1-based page of the latest request; refresh resets it and load-more increments it before the
     * request goes out, so it changes before the outcome is known.
     */
    private int page = 1;

    private ImageView emptyImageView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_comments);
        addFinishBackButton();
        showTitle("收到的蜜桃");
        initView();
        initData();
    }

    @Override
    protected void initView() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        // autoRefresh moves the header into the refreshing state, which ends in onRefresh below
        // and loads page 1 without a user pull.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);

        emptyImageView = (ImageView) findViewById(R.id.empty_baseimg);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                loadMessages();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                loadMessages();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
    }

    @Override
    protected void initData() {
        // The adapter holds this same list object, so clear and addAll followed by
        // notifyDataSetChanged are what update the rows.
        dataList = new ArrayList<MyMessageTypeData.ResultBean>();
        adapter = new MitaoAdapter(this,dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    public void markRewardMessagesRead(){
        // Posts the reward type and the current page to the read endpoint; the success body is
        // ignored and the list is left untouched.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/readMyMsg",
                this.getBaseContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errReq) {
                super.onRequestError(errReq);
                // Only an error whose message equals this fixed text opens the login splash; any
                // other error gets only the base class handling.
                if (errReq.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录"))
                {
                    AppUtils.openLoginSplash(MitaoReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "reward");
        request.addParam("page", page);
        request.execute();
    }

    private void loadMessages() {

        // Captured because page may be changed by another pull or load-more before this callback
        // runs; onLoadFailed compares the two values.
        final int requestedPage = page;
        ApiRequest<MyMessageTypeData> request = new ApiRequest<MyMessageTypeData>("api/personal/queryMyUnreadMsg",
                this, MyMessageTypeData.class) {
            @Override
            public void onSuccess(MyMessageTypeData data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyImageView.setVisibility(View.GONE);

                // Tests the current page, not requestedPage: page 1 replaces the whole list and
                // marks reward messages read, while any later page appends its results.
                if(page == 1){
                    markRewardMessagesRead();
                    dataList.clear();
                    dataList.addAll(data.getResult());
                }else{
                    dataList.addAll(data.getResult());
                }
                adapter.notifyDataSetChanged();

                // The empty image was hidden above and comes back only when the merged list has no
                // rows, e.g. a page 1 that returned zero results.
                if(dataList.size() == 0){
                    emptyImageView.setVisibility(View.VISIBLE);
                    emptyImageView.setImageResource(R.drawable.empty_conten);
                }

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                onLoadFailed(requestedPage);
            }

            @Override
            public void onRequestError(ErrorRequest errReq) {
                super.onRequestError(errReq);
                onLoadFailed(requestedPage);
                if (errReq.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录"))
                {
                    AppUtils.openLoginSplash(MitaoReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "reward");
        request.addParam("page", page);
        request.execute();
    }

    private void onLoadFailed(int requestedPage) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Rolls back only when page still equals the failed page and is above 1. Example:
        // load-more moves page from 2 to 3 and the page-3 request fails, so page returns to 2 and
        // the next load-more asks for 3 again; if a refresh has already set page to 1, page no
        // longer equals 3 and stays 1.
        if (page == requestedPage && page > 1) {
            page = requestedPage - 1;
        }
    }

    @Override
    public void onViewClick(View view, int order) {

        // order indexes dataList; the head opens the sender's diary list, with the sender id
        // passed as a string.
        if(view.getId() == R.id.iv_head){
            AppUtils.openUserDiaryList(this,dataList.get(order).getSendFrom() + "");
        }else if(view.getId() == R.id.iv_play || view.getId() == R.id.iv_diary){
            // themeType "note" opens the diary detail with comeType "2"; "topic" opens the topic
            // screen with the second title as content; every other type opens the question screen
            // with the full content.
            if(dataList.get(order).getThemeType().equals("note")) {
                launchActivity(SingleDiaryDetailsActivity.class, false, false,
                        "comeType", "2",
                        "noteId", dataList.get(order).getThemeId() + "",
                        "goodsCode",dataList.get(order).getGoodsCode());
            }else if(dataList.get(order).getThemeType().equals("topic")){
                ActivityNavigator.launch(this, TopicDetailsActivity.class, false, true,
                        "referenceUserId", dataList.get(order).getAuthorId(),
                        "themeId", dataList.get(order).getThemeId(),
                        "themeName", dataList.get(order).getThemeName(),
                        "title", dataList.get(order).getTitle(),
                        "content", dataList.get(order).getSecondTitle());
            }else{
                ActivityNavigator.launch(this, QuestionDetailsActivity.class, false, true,
                        "referenceUserId", dataList.get(order).getAuthorId(),
                        "themeId", dataList.get(order).getThemeId(),
                        "themeName", dataList.get(order).getThemeName(),
                        "title", dataList.get(order).getTitle(),
                        "content", dataList.get(order).getContent());
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
