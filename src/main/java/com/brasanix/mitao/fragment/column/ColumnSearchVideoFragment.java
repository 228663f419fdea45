/*
 * Shows videos that match AppConfig.searchKeyword by calling the shared search endpoint with
 * queryStatus "videoQuery". Each request sends four values: pageStatus plus three page counters.
 * Each successful response overwrites all four with the server's values. onLoadMore uses
 * pageStatus to pick which single counter to advance before the next request. The first non-empty
 * result creates the adapter and later results are appended to it. Tapping a row opens
 * LiveVodPlayActivity for that video.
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
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.column.ColumnVideoData;

import java.util.List;
import java.util.Map;

/**
 * Search-result list of videos for AppConfig.searchKeyword; the server says which of three page
 * counters to advance next.
 */
public class ColumnSearchVideoFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener{

    /**
     * Selects the counter onLoadMore advances: 1 for serialPage, 2 for livePage, 3 for singlePage.
     * Any other value advances none, so the same pages are requested again.
     */
    private int pageStatus = 1;
    private JGLoadListView listView;
    private MapAdapter adapter;
    /**
     * These three counters are replaced from every response whose fields parse, and are sent
     * together on every request.
     */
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
                // videoId is parsed to an int and passed as an int extra named "id".
                Map<String, Object> map = (Map) parent.getItemAtPosition(position);
                ActivityNavigator.startWithIntExtra(getActivity(), LiveVodPlayActivity.class,false,true,"id",Integer.parseInt(map.get("videoId").toString()));
            }
        });
        loadVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pageStatus is reset when the fragment pauses. The three counters and the adapter
        // keep their values.
        pageStatus = 1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadVideos(){
        ApiRequest<ColumnVideoData> apiRequest = new ApiRequest<ColumnVideoData>("api/videoColumn/queryVideoByTag",getActivity(),new Class[]{ColumnVideoData.class}) {
            @Override
            public void onSuccess(ColumnVideoData returnData) {
                // Parsing stops at the first failure, and later fields keep their old values. For
                // example, if livePage fails to parse, serialPage is already updated but
                // singlePage and pageStatus are not.
                try {
                    serialPage = Integer.parseInt(returnData.getResult().getSerialPage());
                    livePage = Integer.parseInt(returnData.getResult().getLivePage());
                    singlePage = Integer.parseInt(returnData.getResult().getSinglePage());
                    pageStatus = Integer.parseInt(returnData.getResult().getPageStatus());
                } catch (Exception e) {}
                // The list is shown even when parsing failed above.
                showVideos((List) returnData.getResult().getVideoList());
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // A failed request only shows the empty layout when no rows are listed yet.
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
        // All counters are sent every time, whichever one pageStatus says to advance.
        apiRequest.addParam("queryName", AppConfig.searchKeyword);
        apiRequest.addParam("queryStatus", "videoQuery");
        apiRequest.addParam("pageStatus", pageStatus);
        apiRequest.addParam("serialPage", serialPage);
        apiRequest.addParam("livePage", livePage);
        apiRequest.addParam("singlePage", singlePage);
        apiRequest.addParam("videoLimit", 10);
        apiRequest.execute();
    }

    /**
     * An empty first result shows the empty layout. An empty later page leaves the list and the
     * counters as they are.
     */
    private void showVideos(List<Map<String,Object>> listDatas){
        if(adapter == null){
            if(listDatas.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                //没有适配器，就新建一个
                adapter = new MapAdapter(getActivity(), listDatas, R.layout.item_home_search_lanmu, R.id.jgIVheadphoto, "videoImage", R.id.headpic, "headImageUrl");
                listView.setAdapter(adapter);
            }
        }else{
            //有适配器，加载更多
            if(listDatas.size() == 0){
                //没有了
            }else{
                adapter.addItems(listDatas);
            }
        }
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Example: a response with pageStatus 2 and livePage 3 makes the next load-more
                // send livePage 4, while serialPage and singlePage are sent unchanged.
                switch (pageStatus) {
                    case 1 :
                        serialPage += 1;
                        break;
                    case 2 :
                        livePage += 1;
                        break;
                    case 3 :
                        singlePage += 1;
                        break;
                }
                // The request goes out after the counter update, so it carries the advanced
                // counter.
                loadVideos();
                listView.finishLoad();
            }
        }, 100);
    }
}
