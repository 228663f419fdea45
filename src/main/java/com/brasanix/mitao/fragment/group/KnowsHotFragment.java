/*
 * Shows a pageable list of group questions, fetched 20 at a time from the question search
 * endpoint, with pull-to-refresh and load-more handled by a SmartRefreshLayout. The refresh
 * callbacks and resetAndLoad set the shared page counter, either back to 1 or forward by one, and
 * then call loadQuestions. When the response arrives, loadQuestions replaces the items list on
 * page 1 or appends to it on later pages, then notifies the adapter. Clicks from the adapter open
 * question details, open the author's diary list, or follow or unfollow the author through
 * toggleFocus, which flips the row's focus flag only after the server reports success.
 */
package com.brasanix.mitao.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.adapter.GroupDynamicListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of group questions with pull-to-refresh and load-more; implements OnRefreshLoadMoreListener so the refresh
 * layout can call back into onLoadMore and onRefresh below.
 */
public class KnowsHotFragment extends Fragment implements  OnRefreshLoadMoreListener, OnViewClickListener {

    private View                        contentView;
    private RelativeLayout              rootLayout;
    private SmartRefreshLayout          refreshLayout;
    private RecyclerView                recyclerView;

    /**
     * Backing list shared with the adapter by reference and changed only in place (clear, addAll,
     * setFocus), so the adapter always sees the same instance; it is null until onActivityCreated
     * runs.
     */
    public List<RealInfo.result>        items;
    private GroupDynamicListAdapter     listAdapter;
    /**
     * Group id sent with every question request; nothing in this class changes it.
     */
    private int groupId                        = 93;
    /**
     * Page sent with the next request; the success callback reads this field again when the
     * response arrives to choose between replacing and appending.
     */
    private int page                    = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout holds the refresh layout, the recycler and a top line view, which is
        // hidden further down.
        contentView = inflater.inflate(R.layout.layout_xscrollview, container, false);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.layout_root);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.base_recycler);
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(materialHeader);
        refreshLayout.setHeaderHeight(50.0F);
        // Starts the header's refresh animation as soon as the view is built; the first page
        // itself is requested from onActivityCreated.
        refreshLayout.autoRefresh();
        // Load-more starts enabled; every response then turns it on or off according to the page
        // size.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
        contentView.findViewById(R.id.layout_topline).setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The list is created before the adapter so the adapter holds this very instance;
        // onSuccess writes into it, so responses depend on this step having run.
        items = new ArrayList<>();
        listAdapter = new GroupDynamicListAdapter(getActivity(), 2, items);
        // Registering this fragment routes row and child-view clicks to onViewClick with the row
        // position.
        listAdapter.setListener(this);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecorationSelf decorationY = new DividerItemDecorationSelf(getActivity(), 0, 20, ContextCompat.getColor(getContext(),R.color.color_lightgray));
        recyclerView.addItemDecoration(decorationY);

        // Resets to the first page so the response replaces the rows instead of appending to them.
        page = 1;
        loadQuestions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of up to 20 questions for groupId and page; each outcome (success,
     * exception, request error) finishes both the refresh and load-more indicators so neither
     * stays spinning.
     */
    private void loadQuestions() {
        String url = "api/sys/common/group/meetao_question-search-action";
        ApiRequest<RealInfo> apiRequest = new ApiRequest<RealInfo>(url, getActivity(),  RealInfo.class){
            @Override
            public void onSuccess(RealInfo result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // A null or empty result turns load-more off and leaves the rows as they were,
                // even on page 1.
                if(result.getResult() != null && result.getResult().size() > 0) {
                    // A short page marks the end: 13 rows turns load-more off, exactly 20 leaves
                    // it on, and if the following page then returns 0 rows, that also turns it
                    // off.
                    if(result.getResult().size() < 20) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }

                    // Page 1 replaces the rows so a refresh drops stale ones; later pages append,
                    // e.g. a full page 3 after two full pages makes 60 rows.
                    if(page == 1) {
                        items.clear();
                        items.addAll(result.getResult());
                    } else {
                        items.addAll(result.getResult());
                    }

                    // A full data-set change is signalled because rows may have been both cleared
                    // and added.
                    listAdapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // After a failure load-more stays off, so only a pull-to-refresh or resetAndLoad
                // requests again.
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

        apiRequest.addParam("groupId", groupId);
        apiRequest.addParam("page", page);
        // The limit is sent as the string "20", while onSuccess compares against the int 20; the
        // two have to change together.
        apiRequest.addParam("limit", "20");
        apiRequest.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        RealInfo.result item;
        switch (view.getId()) {
            case R.id.layoutitem_groupreal:
                item = items.get(position);
                String authorId = item.getUserId();
                int postId =  item.getId();
                String postTitle = item.getTitle();
                // Both the themeName and title extras carry the item's title.
                String postPureTitle = item.getTitle();
                String postContent = item.getContent();
                // Extras follow the two flags as alternating key and value arguments.
                ActivityNavigator.launch(getActivity(), QuestionDetailsActivity.class,
                        false,
                        true,
                        "referenceUserId", authorId,
                        "themeId", postId,
                        "themeName", postTitle,
                        "title", postPureTitle,
                        "content", postContent
                );

                break;
            case R.id.imgitem_groupreal_head:
                AppUtils.openMyDiaryList(getActivity(), items.get(position).getUserId());
                break;
            case R.id.tvitem_groupreal_care:
                // A focus value of 0 means not followed, so the click follows; any other value
                // unfollows.
                if(items.get(position).getFocus() == 0) {
                    toggleFocus(position, 1);
                } else {
                    toggleFocus(position, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An isFocus of 1 calls the add-follow endpoint and any other value calls the cancel endpoint;
     * the row's flag is only changed in onSuccess, so a failed call leaves the button as it was.
     */
    public void toggleFocus(final int position, final int isFocus) {
        String url;
        if(isFocus == 1) {
            url = "api/personal/addFocus";
        } else {
            url = "api/personal/cancelFocus";
        }
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>(url, true, getActivity(),  ReturnTrueData.class){
            @Override
            public void onSuccess(ReturnTrueData result) {
                // The row is looked up by position again when the response arrives, not when the
                // request is sent.
                if(isFocus == 1) {
                    items.get(position).setFocus(1);
                } else {
                    items.get(position).setFocus(0);
                }
                listAdapter.notifyDataSetChanged();
            }
        };

        apiRequest.addParam("headImageUrl", SharedPrefs.getString2(getActivity(), "user_headimage"));
        String userName = SharedPrefs.getString2(getActivity(), "user_nickname");
        // When the nickname is empty, the stored phone number is sent as the user name instead.
        if(userName.isEmpty()) {
            userName = SharedPrefs.getString2(getActivity(), "user_tel");
        }
        apiRequest.addParam("userName", userName);
        // The user being followed or unfollowed is the author of the clicked row.
        apiRequest.addParam("focusOn", items.get(position).getUserId());
        apiRequest.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public way for other code to restart from the first page, the same as a pull-down refresh.
     */
    public void resetAndLoad() {
        page = 1;
        loadQuestions();
    }

    // 加载下一页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before requesting, so the response is appended to the rows already
        // shown.
        page = page + 1;
        loadQuestions();
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadQuestions();
    }
}
