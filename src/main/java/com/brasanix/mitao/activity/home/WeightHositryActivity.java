/*
 * Shows the user's past weight-loss plans as a list fetched with one API call, and opens a plan's
 * detail screen when a row is tapped. onCreate sets the layout and title, then initView wires up
 * the list and its click handler before initData starts the request, so the list exists when the
 * response arrives. Load-more requests from the list are acknowledged without fetching anything
 * further.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnLIstData;

import java.util.List;
import java.util.Map;

/**
 * 健身 减脂计划 历史记录
 */
public class WeightHositryActivity extends JGActivityBase implements JGLoadListView.LoadListener{

    private MapAdapter adapter;
    private JGLoadListView listView;

    private int page=1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_weighthistory);
        addFinishBackButton();
        showTitle("历史减脂计划");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        listView= (JGLoadListView) findViewById(R.id.jgJGLVlist);
        // The activity registers itself as the load listener, so scrolling to the end of the list
        // calls onLoadMore below.
        listView.setInterface(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> bean= (Map<String, Object>) parent.getItemAtPosition(position);
                // Each row map must hold an id entry, and its string form is passed on as the id
                // extra of the detail screen.
                String ref=bean.get("id").toString();
                ActivityNavigator.launch(WeightHositryActivity.this,WeightHomeActivity.class,false,true,"id", ref);
            }
        });
    }

    @Override
    protected void initData() {
        loadPlanHistory();
    }


    private void loadPlanHistory() {
        // No page parameter is sent, and the response's result list becomes the adapter data as it
        // is.
        ApiRequest<ReturnLIstData> task = new ApiRequest<ReturnLIstData>("api/user/weightLossPlanHistory", this,ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData data) {
                showHistory(data.getResult());
            }

        };
        task.execute();
    }

    public void showHistory(List<Map<String, Object>> resultMap){
        adapter=null;
        // Each call builds a new adapter over the given list and replaces any earlier one, so rows
        // are never appended.
        adapter=new MapAdapter(this,resultMap,R.layout.item_h_weighthistory);
        listView.setAdapter(adapter);
    }


    @Override
    public void onLoadMore() {
        // Nothing is fetched here; after 100 ms the list's loading state is ended so it stops
        // waiting for more rows.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.finishLoad();
            }
        }, 100);
    }
}
