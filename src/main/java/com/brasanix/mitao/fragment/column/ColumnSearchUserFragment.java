/*
 * Shows users that match AppConfig.searchKeyword by calling the shared search endpoint with
 * queryStatus "userQuery" and listing the rows through a MapAdapter. onViewCreated wires the list
 * and requests the current page. onLoadMore bumps the page and requests again. onSuccess and
 * showUsers then pick one of three outcomes: show the empty layout, build a new adapter, or append
 * rows. The page and adapter fields carry state between these calls. Tapping a row opens
 * ExpertActivity for that user.
 */
package com.brasanix.mitao.fragment.column;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.ExpertActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.column.ColumnUserData;

import java.util.List;
import java.util.Map;

/**
 * Search-result list of users for the current query in AppConfig.searchKeyword, paged 10 at a time;
 * page 1 replaces the list, later pages append.
 */
public class ColumnSearchUserFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener{

    /**
     * One-based page number sent as userPage. onLoadMore raises it, showUsers lowers it again when
     * a later page comes back empty, and onDestroyView resets it to 1.
     */
    private int page = 1;
    private JGLoadListView listView;
    /**
     * Null means no rows are on screen yet. This decides whether showUsers builds a new adapter or
     * appends to the old one, and whether a failed request switches to the empty layout.
     */
    private MapAdapter adapter;
    private int serialPage = 1;
    private int livePage = 1;
    private int singlePage = 1;
    private LinearLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column_search,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_search_empty);
        listView = (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        listView.setInterface(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a Map taken from the adapter's data. Its userId value is passed as a
                // string extra named "uid".
                Map map = (Map) parent.getItemAtPosition(position);
                ActivityNavigator.startWithStringExtra(getActivity(), ExpertActivity.class,false,true,"uid",map.get("userId").toString());
            }
        });
        // Requests whatever page is current, which is 1 on a fresh fragment or after
        // onDestroyView.
        loadUsers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view loads page 1 again (onViewCreated), which discards the old adapter.
        page = 1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadUsers(){
        // The video search uses this same endpoint. The queryStatus parameter set below selects
        // user results.
        ApiRequest<ColumnUserData> apiRequest = new ApiRequest<ColumnUserData>("api/videoColumn/queryVideoByTag", getContext(), new Class[]{ColumnUserData.class}) {
            @Override
            public void onSuccess(ColumnUserData returnData) {
                // Dropping the adapter on page 1 makes showUsers build a new one, so the first
                // page never lands under old rows.
                if(page == 1){
                    adapter = null;
                }
                showUsers((List) returnData.getResult().getUserList());
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // A failure only shows the empty layout when nothing is listed yet. If a later
                // page fails, the rows already shown stay in place.
                if(adapter == null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                if(adapter == null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        };
        apiRequest.addParam("queryName", AppConfig.searchKeyword);
        apiRequest.addParam("queryStatus", "userQuery");
        // Together with userLimit 10, page 3 asks the server for users 21 to 30.
        apiRequest.addParam("userPage", page);
        apiRequest.addParam("userLimit", 10);
        apiRequest.execute();
    }

    /**
     * Example: page 1 returns 10 rows and an adapter is created. onLoadMore sets page to 2, and if
     * that page returns no rows, page drops back to 1, so the next load-more asks for page 2
     * again.
     */
    private void showUsers(List<Map<String,Object>> listDatas){
        if(adapter == null){
            // An empty first page means there are no results for the keyword.
            if(listDatas.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                //没有适配器，就新建一个
                adapter = new MapAdapter(getContext(), listDatas, R.layout.item_search_user, R.id.headpic, "headImageUrl");
                listView.setAdapter(adapter);
            }
        }else{
            //有适配器，加载更多
            if(listDatas.size() == 0){
                //没有了
                page--;
            }else{
                // A non-empty later page is appended to the existing adapter rather than replacing
                // it.
                adapter.addItems(listDatas);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The Handler posts to the calling thread's looper and runs the body after 100 ms.
        // finishLoad is called right after execute returns, without waiting for the response
        // callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                page += 1;
                loadUsers();
                listView.finishLoad();
            }
        }, 100);
    }
}
