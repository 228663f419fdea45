/*
 * Searches knowledge entries in the current group for the current keyword and shows them in a
 * vertical RecyclerView, or an empty-state image when nothing comes back. One request is made when
 * the view is created, and there is no paging. The response is kept in memberData so that
 * onViewClick, which the adapter calls with a row position, can look up the tapped entry and open
 * question details.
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
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.adapter.group.SearchKnowAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

/**
 * Function:搜索科普列表
 */
public class SearchKnowListFragment extends Fragment implements View.OnClickListener, OnViewClickListener {
    private RecyclerView recyclerView;
    private SearchKnowAdapter adapter;
    /**
     * The last non-empty response. Its result list backs the adapter's row positions.
     */
    private SearchMemberData memberData;
    private ImageView emptyImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_member,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.jgRCmember);

        // Stops the list from taking part in nested scrolling and from taking focus.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        emptyImage = (ImageView) view.findViewById(R.id.imgempty_search);
        // Logs the keyword used for this search.
        Logger.log(AppConfig.searchKeyword+"\n");
        loadMembers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    private void showEmpty() {
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void loadMembers() {
        // Sends the URI-encoded keyword, the group id from AppConfig and type 4. There is no page
        // parameter.
        ApiRequest<SearchMemberData> memberRequest = new ApiRequest<SearchMemberData>("api/group/seachGroupByType",
                getContext(),
                new Class[]{SearchMemberData.class}) {
            @Override
            public void onSuccess(SearchMemberData response) {
                try {
                    // An empty list shows the empty image, and so does any exception, such as a
                    // null result.
                    if (response.getResult().size() > 0) {
                        // memberData is set before showMembers builds the adapter, so every click
                        // from that adapter can index into it.
                        memberData = response;
                        showMembers(response);
                    } else {
                        //当集合为空展示为空界面
                        showEmpty();
                    }
                }catch(Exception e){
                    //出现异常时同样显示为空界面
                    showEmpty();
                }
            }
        };
        memberRequest.addParam("searchCon", Uri.encode(AppConfig.searchKeyword));
        memberRequest.addParam("groupId", AppConfig.groupId);
        memberRequest.addParam("type",4);
        memberRequest.execute();
    }

    /**
     * Swaps the empty image for the list, then builds a new adapter and a vertical layout manager
     * on each call.
     */
    private void showMembers(SearchMemberData data) {
        Logger.log("changeUI");
        emptyImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new SearchKnowAdapter(getContext(), data.getResult());
        // The adapter reports taps back to this fragment through onViewClick, with the tapped row
        // position.
        adapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewClick(View v, int postion) {
        if(memberData.getResult()!=null){
            SearchMemberData.result result = memberData.getResult().get(postion);
            String referenceUserId = result.getUserId();
            int themeId = Integer.parseInt(result.getId());
            String themeName = result.getTitle();
            String title = result.getTitle();
            String content = result.getContent();

            // Opens question details with the same five extra keys the topic search list passes to
            // topic details.
            ActivityNavigator.startActivity(getActivity(),
                    QuestionDetailsActivity.class,
                    false,
                    true,
                    "referenceUserId",
                    referenceUserId,
                    "themeId",
                    themeId,
                    "themeName",
                    themeName,
                    "title",
                    title,
                    "content",
                    content);
        }
    }
}
