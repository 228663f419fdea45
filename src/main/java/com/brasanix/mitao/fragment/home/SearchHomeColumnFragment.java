/*
 * Lists the column results of the home-page search for the current keyword in pages of ten and
 * opens the player when an item is tapped. onViewCreated wires the list and requests the first
 * page, and onLoadMore requests later ones. The request callbacks and loadColumns share page and
 * loading. loading blocks a second request until the current one finishes or is cancelled, and
 * page advances only on success. showColumns creates the adapter from the first page and appends
 * later pages to it.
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
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.home.SearchTopicData;

import java.util.List;
import java.util.Map;

/**
 * Function:首页搜索下的专栏界面
 */
public class SearchHomeColumnFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener {
    private JGLoadListView listView;
    private MapAdapter adapter;
    /**
     * Next page to request, starting at 1.
     */
    private int page=1;
    /**
     * True while a request is in flight.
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
                // Each item is a map. Its videoId value goes through toString and parseInt, so a
                // stored 57 or "57" both give 57, while a missing key or non-numeric text throws.
                Map<String,Object> map = (Map<String,Object>) parent.getItemAtPosition(position);
                ActivityNavigator.startActivity(getActivity(),
                        LiveVodPlayActivity.class,
                        false,
                        true,
                        "id",
                        Integer.parseInt(map.get("videoId").toString()));
            }
        });
        loadColumns();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sends the next load back to page 1. That response drops the old adapter, so the
        // list is rebuilt rather than appended to.
        page = 1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
    private void loadColumns(){
        if(loading){
            return;
        }
        loading = true;
        ApiRequest<SearchTopicData> topticRequest = new ApiRequest<SearchTopicData>("api/homePage/searchHomePage",getContext(),new Class[]{SearchTopicData.class}) {
            @Override
            public void onSuccess(SearchTopicData response) {
                // A page-1 response clears the adapter so that showColumns builds a fresh one.
                if(page == 1){
                    adapter = null;
                }
                // The page advances only on success, so after a failed request the next load asks
                // for the same page again.
                page++;
                showColumns(response.getResult().getColumnList());
            }

            @Override
            protected void onPostExecute(Object result) {
                // Clears the guard once the request ends, so later loads can run. onCancelled does
                // the same for a cancelled request.
                loading = false;
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                loading = false;
            }
        };
        // The keyword is percent-encoded, so a space becomes %20. The note and topic lists use the
        // same endpoint; this list sends type 2 and shows the column list of the response.
        topticRequest.addParam("searchCon", Uri.encode(AppConfig.searchKeyword));
        topticRequest.addParam("page",page);
        topticRequest.addParam("type",2);
        topticRequest.addParam("limit",10);
        topticRequest.execute();
    }

    /**
     * An empty first page still creates the adapter, but empty later pages are not appended.
     */
    private void showColumns(List<Map<String,Object>> datas){
        if(adapter==null){
            // The adapter receives the item layout plus view ids paired with the image keys
            // videoImage and headImageUrl.
            adapter = new MapAdapter(getContext(),
                    datas,
                    R.layout.item_home_search_lanmu,
                    R.id.jgIVheadphoto,
                    "videoImage",
                    R.id.headpic,
                    "headImageUrl");
            listView.setAdapter(adapter);
        }else{
            if(datas.size()!=0){
                adapter.addItems(datas);
            }
        }
    }
    /**
     * Loads the next page after a 100 ms delay on the main thread. finishLoad is called right
     * after the request starts; loadColumns skips while a request is in flight.
     */
    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //加载下一页数据
                loadColumns();
                listView.finishLoad();
            }
        };
        handler.postDelayed(runnable,100);
    }
}
