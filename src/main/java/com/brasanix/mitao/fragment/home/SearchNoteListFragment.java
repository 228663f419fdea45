/*
 * Lists notes found by a search and shows an image instead when nothing is found. onViewCreated
 * finds the list and the empty image, then calls loadNotes, which sends the search keyword and
 * group id from AppConfig. The success callback stores a non-empty response in searchData and
 * calls showNotes; otherwise it calls showEmpty. Row taps come back from the adapter through
 * OnViewClickListener to onViewClick. onViewClick reads the tapped item's id from searchData and
 * opens the note detail screen.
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
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.adapter.group.SearchNoteAdapter;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

/*跳转到的 搜索页面(成员/帖子/话题)的 帖子*/
public class SearchNoteListFragment extends Fragment implements View.OnClickListener ,OnViewClickListener{

    private RecyclerView noteList;
    private SearchNoteAdapter noteAdapter;
    /**
     * Holds the last response that had results. onViewClick indexes it by the tapped row position,
     * so it has to be the same list the adapter was built from.
     */
    private SearchMemberData searchData;
    private ImageView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the member search, which also holds the empty-state image found
        // below.
        return inflater.inflate(R.layout.fragment_search_member, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.noteList = (RecyclerView) view.findViewById(R.id.jgRCmember);
        noteList.setNestedScrollingEnabled(false);
        noteList.setFocusable(false);
        this.emptyView = (ImageView) view.findViewById(R.id.imgempty_search);
        Logger.log(AppConfig.searchContent + "\n");
        loadNotes();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void loadNotes() {
        ApiRequest<SearchMemberData> request = new ApiRequest<SearchMemberData>("api/group/seachGroupByType",getContext(),
                new Class[]{SearchMemberData.class}) {
            @Override
            public void onSuccess(SearchMemberData response) {
                // A null result list throws inside this block, and the catch treats that the same
                // as an empty list.
                try {
                    if (response.getResult().size() >0) {// 搜索得到结果
                        searchData = response;
                        showNotes(response);
                    }else {// 没有搜索到结果
                        showEmpty();
                    }
                }catch (Exception e) {// 没有搜索到结果
                    showEmpty();
                }
            }
        };
        // The same endpoint is used by the sibling search fragments, which differ here only in the
        // type value and in which parameters they send.
        request.addParam("searchCon", Uri.encode(AppConfig.searchKeyword));
        request.addParam("token", "permite");
        request.addParam("groupId", AppConfig.groupId);
        request.addParam("type",2);
        request.execute();

    }

    /*没有搜索到结果*/
    private void showEmpty() {
        // The image and the list are always switched as a pair, so after showEmpty or showNotes
        // exactly one of them is visible.
        emptyView.setVisibility(View.VISIBLE);
        noteList.setVisibility(View.GONE);
    }

    private void showNotes(SearchMemberData response) {
        emptyView.setVisibility(View.GONE);
        noteList.setVisibility(View.VISIBLE);
        noteAdapter =new SearchNoteAdapter(getContext(),response.getResult());
        // Registering this fragment as the listener is what sends row taps to onViewClick.
        noteAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noteList.setLayoutManager(linearLayoutManager);
        noteList.setAdapter(noteAdapter);
    }

    @Override
    public void onViewClick(View v, int position) {
        if (searchData.getResult() != null) {
            // The item id arrives as a string and is parsed to an int before being passed as
            // "noteId". For example, "42" becomes 42, while a non-numeric id would throw
            // NumberFormatException.
            int theId = Integer.parseInt(searchData.getResult().get(position).getId());
            ActivityNavigator.navigate(getActivity(), NewNoteDetailsActivity.class,false,true
                    ,"noteId",theId);
        }
    }
}
