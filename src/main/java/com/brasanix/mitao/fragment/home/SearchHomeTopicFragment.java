/*
 * Lists the topic results of the home-page search in pages of ten and opens topic details with the
 * tapped item's fields. Loading follows the same pattern as the other search lists: a loading
 * guard, page advanced only on success, and a next-page load posted 100 ms after onLoadMore. When
 * a page is appended, the adapter is set again and the scroll position is restored.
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
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.home.SearchTopicData;

import java.util.List;
import java.util.Map;

/**
 * Function:首页搜索下的话题界面
 */
public class SearchHomeTopicFragment extends Fragment implements View.OnClickListener, JGLoadListView.LoadListener {
    private JGLoadListView listView;
    private MapAdapter adapter;
    /**
     * Next page to request, starting at 1, and never reset.
     */
    private int page=1;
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Map<String,Object> map = (Map<String,Object>) adapterView.getItemAtPosition(position);
                // Falls back to an empty string when the key is absent: toString on the null value
                // throws, and the catch keeps the default.
                String userId = "";
                try{
                    userId = map.get("userId").toString();
                }catch (NullPointerException e){
                    //此处有可能为空

                }
                // id, title and content have no fallback, so a missing one throws here. The theme
                // name and the title both come from the title value.
                int themeId = Integer.valueOf(map.get("id").toString());
                String themeName = map.get("title").toString();

                String title = map.get("title").toString();
                String content = map.get("content").toString();

                // Passes the user id, theme id, theme name, title and content as five named
                // extras.
                ActivityNavigator.startActivity(getActivity(),
                        TopicDetailsActivity.class,
                        false,
                        true,
                        "referenceUserId",
                        userId,
                        "themeId",
                        themeId,
                        "themeName",
                        themeName,
                        "title",
                        title,
                        "content",
                        content);

            }
        });
        loadTopics();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    private void loadTopics(){
        if(loading){
            return;
        }
        loading = true;
        ApiRequest<SearchTopicData> topticRequest = new ApiRequest<SearchTopicData>("api/homePage/searchHomePage",getContext(),new Class[]{SearchTopicData.class}) {
            @Override
            public void onSuccess(SearchTopicData response) {
                // The page advances only on success, so a failed page is requested again on the
                // next load.
                page++;
                showTopics(response.getResult().getTopicList());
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
        topticRequest.addParam("searchCon",Uri.encode(AppConfig.searchKeyword));
        topticRequest.addParam("page",page);
        // Sends type 1 on the shared search endpoint, and the topic list of the response is what
        // gets shown.
        topticRequest.addParam("type",1);
        topticRequest.addParam("limit",10);
        topticRequest.execute();
    }

    private void showTopics(List<Map<String,Object>> datas){
        if(adapter==null){
            adapter = new MapAdapter(getContext(),
                    datas,
                    R.layout.item_home_search_topic,
                    R.id.jgIVheadphoto,
                    "mainImage");
            listView.setAdapter(adapter);
        }else{
            // Remembers the first visible row, appends the page, sets the adapter again and
            // selects that row, because setAdapter would otherwise show the list from the top. For
            // example, when row 14 is at the top, after ten rows are appended the list still opens
            // at row 14.
            int position = listView.getFirstVisiblePosition();
            adapter.addItems(datas);
            listView.setAdapter(adapter);
            listView.setSelection(position);
        }
    }
    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //加载下一页数据
                loadTopics();
                // Runs right after loadTopics returns, while its request may still be running.
                listView.finishLoad();
            }
        };
        handler.postDelayed(runnable,100);
    }
}
