/*
 * Lists members found by a search. Once the view exists, onViewCreated finds the RecyclerView and
 * calls loadMembers. loadMembers sends one request to the group search endpoint with the search
 * text held in AppConfig. On success, showMembers builds an adapter from the result list and
 * attaches it with a vertical layout. Loading starts only from onViewCreated, so the text sent is
 * whatever AppConfig holds when the view is created.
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

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.adapter.group.SearchMemberAdapter;
import com.brasanix.mitao.entity.group.SearchMemberData;

/*跳转到的 搜索页面(成员/帖子/话题)的 成员*/
public class SearchMemberListFragment extends Fragment implements View.OnClickListener{

    private RecyclerView memberList;
    private SearchMemberAdapter memberAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_member, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list comes from the layout inflated in onCreateView. It must be assigned before
        // loadMembers runs, because the success callback writes into it.
        this.memberList = (RecyclerView) view.findViewById(R.id.jgRCmember);
        // Turning off nested scrolling and focus keeps the list from taking scroll gestures or
        // initial focus from the layout it sits in.
        memberList.setNestedScrollingEnabled(false);
        memberList.setFocusable(false);

        Logger.log(AppConfig.searchContent + "\n");
        loadMembers();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void loadMembers() {
        // The anonymous subclass supplies onSuccess, and the Class array is passed so ApiRequest
        // can hand a SearchMemberData to that callback.
        ApiRequest<SearchMemberData> request = new ApiRequest<SearchMemberData>("api/group/seachGroupByType",getContext(),
                new Class[]{SearchMemberData.class}) {
            @Override
            public void onSuccess(SearchMemberData response) {
                showMembers(response);
            }
        };
        // The search text is URI-encoded before it is sent. For example, "a b" is sent as "a%20b".
        request.addParam("searchCon", Uri.encode(AppConfig.searchContent));
        request.addParam("token", "permite");
        request.addParam("groupId",1);
        request.addParam("type",1);
        request.execute();

    }

    private void showMembers(SearchMemberData response) {
        Logger.log("changeUI");
        // Each call builds a new adapter and layout manager, replacing any that were attached
        // before.
        memberAdapter =new SearchMemberAdapter(getContext(),response.getResult());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.setLayoutManager(linearLayoutManager);
        memberList.setAdapter(memberAdapter);
    }
}
