/*
 * Shows a paged list of one group's topics in a RecyclerView under a pull-to-refresh layout,
 * fetched from the server 20 at a time. onCreate builds the title bar with a search button,
 * initView sets up the refresh layout, and initData creates the shared list and adapter and
 * requests page 1. Refresh callbacks reset page to 1 and load-more callbacks advance it, and both
 * go through loadTopics. Its success handler reads isLoadingMore to decide whether to replace or
 * append the rows. Tapping a row opens the topic's detail screen with its id, title and subtitle.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.GroupTopicListAdapter;
import com.brasanix.mitao.entity.group.TopicInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 */
public class TopicActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRefreshLoadMoreListener, OnViewClickListener, XScrollView.OnLoadListener {
    /**
     * Group whose topics are requested; sent as groupId with every request, while the search
     * button passes the literal string "93" instead of reading this field.
     */
    private int groupId = 93;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list owned by the activity and handed to the adapter; it is changed in place with
     * clear and addAll, so the adapter only needs notifyDataSetChanged and is never replaced.
     */
    private List<TopicInfo.result> topics;
    private GroupTopicListAdapter  adapter;
    /**
     * 1-based page number sent with each request; reset to 1 by a refresh and incremented before a
     * load-more.
     */
    private int page = 1;
    /**
     * Set by the refresh and load-more callbacks just before loadTopics; the success handler reads
     * it to append a page or replace the whole list.
     */
    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);

        addFinishBackButton();
        showTitle("话题");
        showColoredButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(TopicActivity.this,GroupSearchIndexActivity.class,false,true,"groupId", "93");
            }
        },11, R.drawable.lsousuo);
        initView();

        initData();

    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        MaterialHeader header = new MaterialHeader(getBaseContext());
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);  // //下拉刷新
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.autoRefresh();
        // Load-more starts enabled; each successful response then turns it on or off by the size
        // of the page it returned.
        refreshLayout.setEnableLoadMore(true);  //上拉加载
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));

    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);//设置样式
        topics = new ArrayList<>();
        adapter = new GroupTopicListAdapter(this, topics);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(this);
        DividerItemDecorationSelf axis = new DividerItemDecorationSelf(this, 0, 30, ContextCompat.getColor(this, R.color.color_lightgray));
        recyclerView.addItemDecoration(axis);
        // Replace mode for the first request, so its rows become the whole list.
        isLoadingMore = false;
        loadTopics(groupId);
    }

    /**
     * One request serves both gestures, so every callback ends both the refresh and the load-more
     * indicators, whichever one is running.
     */
    private void loadTopics(int id) {
        ApiRequest<TopicInfo> httpRequest = new ApiRequest<TopicInfo>("api/sys/common/group/meetao_topic-search-action.json",TopicActivity.this,TopicInfo.class){
            @Override
            public void onSuccess(TopicInfo result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (result.getResult()!=null&&result.getResult().size()>0){
                    // A page shorter than the limit of 20 is taken as the last one, so load-more
                    // is turned off; e.g. 13 results on page 3 means page 4 is never asked for. A
                    // full page of 20 turns it back on.
                    if (result.getResult().size() < 20) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    // Load-more appends the new page after the rows already shown, while a refresh
                    // clears first so rows from earlier pages do not remain.
                    if (isLoadingMore) {

                        /**
                         * 上拉加载更多 且 返回的个数未 0
                         */
                        if (result.getResult().size() == 0) {
                            page = page - 1;
                        }
                        topics.addAll(result.getResult());
                    } else {
                        /**
                         * 不是上拉加载更多 刷新
                         */
                        topics.clear();
                        topics.addAll(result.getResult());
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // A null or empty result ends both indicators and turns load-more off, leaving
                    // the rows already shown unchanged.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A failed request is handled like an empty one: indicators stop, load-more is
                // disabled, and the list is kept.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }
        };
        httpRequest.addParam("groupId",id);
        // The limit must stay equal to the 20 used above to detect the last page.
        httpRequest.addParam("limit","20");
        httpRequest.addParam("page",page);//所在第几页
        httpRequest.execute();
    }

    @Override
    public void onRefresh() {
        page = 1;
        isLoadingMore = false;
        loadTopics(groupId);
    }

    @Override
    public void onLoadMore() {
        page++;
        isLoadingMore = true;
        loadTopics(groupId);
    }

    @Override
    public void onViewClick(View view, int position) {
        // position indexes the same list the adapter shows, so it maps directly to the tapped
        // topic.
        TopicInfo.result topicInfo = topics.get(position);
        String user = topicInfo.getUserId();
        int themeId = topicInfo.getId();
        String themeName = topicInfo.getTitle();
        String title = topicInfo.getTitle();
        String content = topicInfo.getSecondTitle();

        // The topic title is sent as both themeName and title, and the subtitle as content;
        // TopicDetailsActivity reads these keys.
        ActivityNavigator.startActivity(TopicActivity.this,TopicDetailsActivity.class,false,true,"referenceUserId",user,"themeId",themeId,"themeName",themeName,"title",title,"content",content);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // Pull-up from SmartRefreshLayout: advance to the next page and append its rows.
        page++;
        isLoadingMore=true;
        loadTopics(groupId);
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Pull-down from SmartRefreshLayout: go back to page 1 and replace the list.
        page = 1;
        isLoadingMore = false;
        loadTopics(groupId);
    }
}
