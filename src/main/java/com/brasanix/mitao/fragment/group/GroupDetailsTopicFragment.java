/*
 * Shows a group's topics as a paged list inside a pull-to-refresh XScrollView, filled from a JSON
 * endpoint. The shell is built in onCreateView and the list content in onActivityCreated, which
 * relies on scrollView already existing. Resume and pull-to-refresh reset to page 1 and replace
 * the list. Pull-to-load-more advances page and sets loadingMore so the response is appended. Both
 * flows run through loadTopics, whose callbacks read page and loadingMore to decide between append
 * and replace, or to roll back on failure. Tapping a row opens the topic details screen with that
 * topic's fields.
 */
package com.brasanix.mitao.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.adapter.GroupTopicListAdapter;
import com.brasanix.mitao.entity.group.TopicInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsTopicFragment extends Fragment implements View.OnClickListener , OnViewClickListener,XScrollView.OnLoadListener {

    /**
     * rootView is the pull-to-refresh shell handed back to the fragment manager, and contentView
     * is the topic list layout placed inside it by setView.
     */
    private View rootView,contentView;
    private XScrollView scrollView;
    private RecyclerView recyclerView;
    private GroupTopicListAdapter adapter;
    /**
     * The adapter is given this same list instance, so every change is made in place and followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<TopicInfo.result> topics;
    private int groupId = 93;
    /**
     * The page number starts at 1 and is read when each request is built, so callers set it before
     * calling loadTopics.
     */
    private int page = 1;
    /**
     * When true, the request callbacks append the response and roll page back on failure; when
     * false, they replace the list.
     */
    private boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_xscrollview,container,false);
        scrollView = (XScrollView)rootView.findViewById(R.id.xscrollview);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(true);
        // Auto load is off, so a further page is requested only when the user pulls at the bottom,
        // which calls onLoadMore on this listener.
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_g_topic,null);
        scrollView.setView(contentView);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler_group_topic);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llManager);
        // onResume, which triggers the first load, runs after onActivityCreated, so topics and
        // adapter exist before any response arrives.
        topics = new ArrayList<>();
        adapter = new GroupTopicListAdapter(getActivity(),topics);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the RecyclerView scrolls as part of the enclosing
        // XScrollView instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(this);

        DividerItemDecorationSelf decoration = new DividerItemDecorationSelf(getActivity(),DividerItemDecoration.HORIZONTAL,
                30,ContextCompat.getColor(getContext(),R.color.color_lightgray));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads and replaces the list starting again from the first page.
        page = 1;
        loadingMore = false;
        loadTopics(groupId);
    }

    private void loadTopics(int groupId){
        // The callbacks below run when the request finishes, and each of them stops both scroll
        // indicators so the header and footer never stay spinning.
        ApiRequest<TopicInfo> request = new ApiRequest<TopicInfo>("api/sys/common/group/meetao_topic-search-action.json",getActivity(),new Class[]{TopicInfo.class}) {
            @Override
            public void onSuccess(TopicInfo info) {
                if(info.getResult() != null && info.getResult().size()>0){
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    // A non-empty page turns pull-to-load back on, undoing the disable applied in
                    // the empty-result branch.
                    scrollView.setPullLoadEnable(true);
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    // For example, after one onLoadMore from page 1, page is 2 and loadingMore is
                    // true, so page 2's rows are appended after page 1's.
                    if(loadingMore){
                        if(info.getResult().size() == 0){
                            page -= 1;
                        }
                        topics.addAll(info.getResult());
                    }else{
                        // Clear-then-add keeps the list instance the adapter holds.
                        topics.clear();
                        topics.addAll(info.getResult());

                    }
                    adapter.notifyDataSetChanged();
                }else{
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // If a load-more request fails, page is stepped back, for example from 3 to 2, so
                // the next pull asks for the same page again. A failed refresh leaves page at 1.
                if(loadingMore){
                    page -= 1;
                    loadingMore = false;
                }
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if(loadingMore){
                    page -= 1;
                    loadingMore = false;
                }
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }
        };
        request.addParam("groupId",groupId);
        request.addParam("page",page);
        request.execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onViewClick(View view, int position) {
        // The position indexes topics directly, which relies on the adapter showing rows in the
        // list's order.
        TopicInfo.result info = topics.get(position);
        String referenceUserId = info.getUserId();
        int themeId = info.getId();
        // The title is sent both as themeName and as title.
        String themeName = info.getTitle();
        String title = info.getTitle();
        String content = info.getSecondTitle();

        ActivityNavigator.startActivity(getActivity(),TopicDetailsActivity.class,false,true,"referenceUserId",referenceUserId,
                                "themeId",themeId,"themeName",themeName,"title",title,"content",content);
    }

    @Override
    public void onRefresh() {
        // Clearing loadingMore makes onSuccess replace the list instead of appending to it.
        page = 1;
        loadingMore = false;
        loadTopics(groupId);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and is rolled back if the request
        // fails.
        page += 1;
        loadingMore = true;
        loadTopics(groupId);
    }
}
