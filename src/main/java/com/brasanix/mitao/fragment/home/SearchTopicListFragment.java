/*
 * Lists topics found by a search and shows an image instead when nothing is found. onViewCreated
 * finds the list and the empty image, then calls loadTopics, which sends the search keyword and
 * group id from AppConfig. A response with items is stored in searchData and shown through
 * showTopics. An empty list, or one whose check throws, leads to showEmpty. A tapped row is
 * reported to onViewClick, which reads that item from searchData and opens the topic detail screen
 * with its user id, id, title and content.
 */
package com.brasanix.mitao.fragment.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.adapter.group.SearchTopicAdapter;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

/*跳转到的 搜索页面(成员/帖子/话题)的 话题*/
public class SearchTopicListFragment extends Fragment implements View.OnClickListener, OnViewClickListener{

    private RecyclerView topicList;
    private SearchTopicAdapter topicAdapter;
    /**
     * Set only when the response had at least one item. onViewClick reads the tapped position from
     * it, so it must match the adapter's list.
     */
    private SearchMemberData searchData;
    private ImageView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the member search layout, which provides both the list and the empty-state image.
        return inflater.inflate(R.layout.fragment_search_member, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.topicList = (RecyclerView) view.findViewById(R.id.jgRCmember);
        topicList.setNestedScrollingEnabled(false);
        topicList.setFocusable(false);
        this.emptyView = (ImageView) view.findViewById(R.id.imgempty_search);
        Logger.log(AppConfig.searchContent + "\n");
        loadTopics();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void loadTopics() {
        ApiRequest<SearchMemberData> request = new ApiRequest<SearchMemberData>("api/group/seachGroupByType",getContext(),
                new Class[]{SearchMemberData.class}) {
            @Override
            public void onSuccess(SearchMemberData response) {
                // Any exception raised while checking the result, such as a null list, falls to
                // the catch and shows the empty state.
                try {
                    if (response.getResult().size() >0) {// 搜索得到结果
                        searchData = response;
                        showTopics(response);
                    }else {// 没有搜索到结果
                        showEmpty();
                    }
                }catch (Exception e) {// 没有搜索到结果
                    showEmpty();
                }

            }
        };
        // Unlike the note search, this request sets no token parameter; it sends only the encoded
        // keyword, the group id and the type.
        request.addParam("searchCon", Uri.encode(AppConfig.searchKeyword));
        request.addParam("groupId",AppConfig.groupId);
        request.addParam("type",3);
        request.execute();

    }

    /*没有搜索到结果*/
    private void showEmpty() {
        // Switching both views together leaves exactly one of the image and the list visible.
        emptyView.setVisibility(View.VISIBLE);
        topicList.setVisibility(View.GONE);
    }

    private void showTopics(SearchMemberData response) {
        emptyView.setVisibility(View.GONE);
        topicList.setVisibility(View.VISIBLE);
        Logger.log("changeUI");
        topicAdapter =new SearchTopicAdapter(getContext(),response.getResult());
        // This fragment becomes the adapter's listener, so row taps reach onViewClick with the
        // adapter position.
        topicAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(linearLayoutManager);
        topicList.setAdapter(topicAdapter);
    }

    @Override
    public void onViewClick(View v, int position) {
        if (searchData.getResult() != null) {
            SearchMemberData.result itemData = searchData.getResult().get(position);
            String referenceUserId =itemData.getUserId();
            // The id string is parsed to an int for "themeId". For example, "7" becomes 7, while a
            // non-numeric id throws NumberFormatException.
            int themeId = Integer.parseInt(itemData.getId());
            String themeName = itemData.getTitle();
            // The item's title is sent twice, once as "themeName" and once as "title". The item's
            // content is sent as "content".
            String title = itemData.getTitle();
            String detail = itemData.getContent();
            ActivityNavigator.navigate(getActivity(), TopicDetailsActivity.class,false,true
                    ,"referenceUserId",referenceUserId
                    ,"themeId",themeId
                    ,"themeName",themeName
                    ,"title",title
                    ,"content",detail);
        }
    }
}
