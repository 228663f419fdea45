/*
 * Lists the note results of the home-page search for the current keyword in pages of ten and opens
 * note details when an item is tapped. onViewCreated requests the first page, and onLoadMore posts
 * a load for the next page after 100 ms. loading keeps only one request in flight at a time, and
 * page advances only on success. Unlike the column list, page never returns to 1 and the adapter
 * is never dropped, so the list only grows for the life of this fragment instance.
 */
package com.brasanix.mitao.fragment.home;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.NoteDetailsActivity;
import com.brasanix.mitao.adapter.home.DataMapAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.home.SearchTopicData;

import java.util.List;
import java.util.Map;

/**
 * Function:首页搜索下的笔记界面
 */
public class SearchHomeNoteFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener {
    private JGLoadListView listView;
    private DataMapAdapter adapter;
    /**
     * Next page to request, starting at 1.
     */
    private int page=1;
    /**
     * True while a request is in flight, so loadNotes returns at once while it is set.
     */
    private boolean loading=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_search,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (JGLoadListView) view.findViewById(R.id.jgJGLVlist);
        listView.setInterface(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The note id comes from the item's id value and is sent as noteId. A missing or
                // non-numeric value throws.
                Map<String,Object> map = (Map<String,Object>) parent.getItemAtPosition(position);
                ActivityNavigator.startActivity(getActivity(),
                        NoteDetailsActivity.class,
                        false,
                        true,
                        "noteId",
                        Integer.parseInt(map.get("id").toString()));
            }
        });
        loadNotes();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
    private void loadNotes(){
        if(loading){
            return;
        }
        loading = true;
        ApiRequest<SearchTopicData> topticRequest = new ApiRequest<SearchTopicData>("api/homePage/searchHomePage",getContext(),new Class[]{SearchTopicData.class}) {
            @Override
            public void onSuccess(SearchTopicData response) {
                // The page advances only on success, so after a failed request the next load asks
                // for the same page again.
                page++;
                showNotes(response.getResult().getNoteList());
            }

            @Override
            protected void onPostExecute(Object result) {
                // Clears the guard once the request ends. onCancelled does the same for a
                // cancelled request.
                loading = false;
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                loading = false;
            }
        };
        topticRequest.addParam("searchCon", Uri.encode(AppConfig.searchKeyword));
        topticRequest.addParam("page",page);
        // Sends type 0 on the shared search endpoint, and the note list of the response is what
        // gets shown.
        topticRequest.addParam("type",0);
        topticRequest.addParam("limit",10);
        topticRequest.execute();
    }

    /**
     * The first response creates the adapter, and later ones append to it. An empty list still
     * goes through addItems.
     */
    private void showNotes(List<Map<String,Object>> datas){
        if(adapter==null){
            adapter = new DataMapAdapter(getContext(),
                    datas,
                    R.layout.item_home_search_topic);
            listView.setAdapter(adapter);
        }else{
            adapter.addItems(datas);
        }
    }
    @Override
    public void onLoadMore() {
        // Posts the load to the main thread after 100 ms.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //加载下一页数据
                loadNotes();
                // Runs right after loadNotes returns, while its request may still be running. A
                // scroll that arrives during a request causes no second request because of
                // loading.
                listView.finishLoad();
            }
        };
        handler.postDelayed(runnable,100);
    }
}
