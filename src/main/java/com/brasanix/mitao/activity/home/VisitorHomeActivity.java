/*
 * Lists every visitor record kept in preferences and opens the detail or add screen. The count
 * "visitor_num" picks between an empty-state layout and the list. Records are read from keys
 * "visitor_single0" up to the count minus one, split on "%#@#%" and reduced to a nickname and a
 * one-line description. initData runs again in onRestart, so the list is rebuilt whenever the user
 * comes back from another screen.
 */
package com.brasanix.mitao.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.MapAdapter;
import com.brasanix.mitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorHomeActivity extends JGActivityBase implements View.OnClickListener,JGLoadListView.LoadListener {
    private TextView addVisitorText;
    private LinearLayout noDataLayout;
    private RelativeLayout hasDataLayout;
    private JGLoadListView visitorList;
    private MapAdapter visitorAdapter;
    private String[] visitor;
    private String visitorRaw = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_visitor);
        addFinishBackButton();
        showTitle("访客");
        initView();
        initData();
    }
    @Override
    protected void initView() {
        addVisitorText = (TextView) findViewById(R.id.jgTVaddvisitor);
        addVisitorText.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.jgLLnodata);
        hasDataLayout = (RelativeLayout) findViewById(R.id.jgRLhavedata);
        visitorList = (JGLoadListView) findViewById(R.id.jgJGLVlist);
        visitorList.setInterface(this);
        visitorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VisitorHomeActivity.this,VisitorDetailActivity.class);
                // The list position becomes the id, which VisitorDetailActivity appends to
                // "visitor_single", so row order must match the key numbering.
                intent.putExtra("id","" + (position));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void initData() {
        // A count of 0 shows only the empty layout and leaves any earlier adapter in place.
        if (PrefsHelper.getInt(VisitorHomeActivity.this, "visitor_num") == 0){
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        }else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            // The title-bar button and the empty-state text both open MeasureBaseInforActivity.
            showTextButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.start(VisitorHomeActivity.this, MeasureBaseInforActivity.class, false , true);
                }
            },17,"添加");
            loadVisitorList();
        }
        Logger.debug(PrefsHelper.getInt(VisitorHomeActivity.this, "visitor_num") + "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    private void loadVisitorList() {
        //把测量数据储存本地，
        // 设置多个 visitor_single+pos ;
        //其次循环获取，在显示在listview上，
        int num = PrefsHelper.getInt(VisitorHomeActivity.this, "visitor_num");
        List<Map<String, String>> istData = new ArrayList<>();
        // Each record needs a nickname in field 3, and a JSON result in field 6 unless field 0 is
        // "no"; any other flag value is treated as having a result.
        for (int a = 0;a < num; a++){
            visitorRaw = PrefsHelper.getString(VisitorHomeActivity.this, "visitor_single"+a);
            visitor = visitorRaw.split("%#@#%");
            // The "nickName" and "desc" entries are what each row map gives MapAdapter along with
            // item_h_vistorlist.
            Map<String, String> datas = new HashMap<>();
            datas.put("nickName", visitor[3]);
            Logger.debug("nickName", visitor[3]);
            if (visitor[0].equals("no")){
                datas.put("desc", "暂无数据");
            }else {
                Logger.debug(visitor[6]);
                JSONObject data = JSON.parseObject(visitor[6].toString());
                // Same doubling as the detail screen, e.g. weight "60.5" shows as 121.0斤.
                datas.put("desc", Float.parseFloat(data.getString("weight")) * 2 + "斤");
            }

            istData.add(datas);

        }
        Logger.debug("istData.size()" + istData.size());
        visitorAdapter = new MapAdapter(this, istData, R.layout.item_h_vistorlist);
        visitorList.setAdapter(visitorAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVaddvisitor://添加
                ActivityNavigator.start(VisitorHomeActivity.this, MeasureBaseInforActivity.class, false , true);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // There is no paging: each load-more request just ends the loading state after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                visitorList.finishLoad();
            }
        }, 100);
    }
}
