/*
 * Lists the user's evaluation history from api/user/queryHistoryList, ten rows per request. Each
 * further page is appended when the list asks for more, and an empty image is shown when the first
 * page has no rows. pageNumber is the shared cursor: loadHistory sends it and showHistory advances
 * it only after a non-empty page. Tapping a row stores its testResultId in AppConfig and opens
 * HealthActivity.
 */
package com.brasanix.mitao.activity.custom;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.center.ReturnLIstData;

import java.util.List;
import java.util.Map;

/**
 * 评测历史
 */
public class CustomHistoryActivity extends JGActivityBase implements AdapterView.OnItemClickListener, JGLoadListView.LoadListener {
    private JGLoadListView listView;
    private MapAdapter adapter;

    private ImageView emptyImage;

    /**
     * Next page to request, starting at 1; an empty reply leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_custom_history);
        addFinishBackButton();
        showTitle("评测历史");

        initView();
        initData();
    }

    @Override
    protected void initView() {
        emptyImage = (ImageView)findViewById(R.id.imgEmpty_history);

        listView =(JGLoadListView)findViewById(R.id.jgJGLVlist);
        listView.setOnItemClickListener(this);
        listView.setInterface(this);
    }

    @Override
    protected void initData() {
        loadHistory();
    }

    private void loadHistory() {
        ApiRequest<ReturnLIstData> getHistoryRequest = new ApiRequest<ReturnLIstData>("api/user/queryHistoryList",this, ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData result) {
                showHistory(result.getResult());
            }

        };

        getHistoryRequest.addParam("page",pageNumber);
        getHistoryRequest.addParam("limit",10);
        getHistoryRequest.execute();

    }

    public void showHistory(List<Map<String, Object>> list){
        // Only an empty first page swaps the list for the empty image; an empty later page keeps
        // the rows already shown and just shows a toast.
        if(list.size() == 0){
            if(pageNumber == 1){
                listView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                ToastUtil.show(CustomHistoryActivity.this,"亲，您还没有评测历史！");
            }else {
                ToastUtil.show(CustomHistoryActivity.this,"亲，您没有更多评测历史记录了！");
            }

        }else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            pageNumber++;
            // The first non-empty page creates the adapter; later pages are appended to it, so
            // rows from page 1 stay above page 2.
            if(adapter == null)
            {
                adapter = new MapAdapter(CustomHistoryActivity.this,list,R.layout.item_custom_history);
                listView.setAdapter(adapter);
            }else {
                adapter.addItems(list);
            }
        }

    }

    @Override
    public void onLoadMore() {
        // The request starts 100 ms later, and finishLoad runs right after execute returns rather
        // than from onSuccess.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHistory();
                listView.finishLoad();
            }
        }, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure here, such as a row that is not a Map, is swallowed and the click does
        // nothing.
        try {
            Map<?, ?> resultData = (Map<?,?>)parent.getItemAtPosition(position);
            // fastjson serialises the raw value, so a number 42 is stored as "42" while a string
            // id keeps its JSON quotes.
            AppConfig.testResultId = JSONObject.toJSONString(resultData.get("testResultId"));
            ActivityNavigator.startActivity(this, HealthActivity.class, false, true);
        } catch (Exception e) {
        }
    }
}
