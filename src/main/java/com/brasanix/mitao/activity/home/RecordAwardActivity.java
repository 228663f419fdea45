/*
 * Loads the draw records with a single request when the screen opens and shows them through
 * RecordAwardAdapter, which shares the records list with this activity. Each successful response
 * replaces the whole list. The empty text shows whenever the list ends up empty or the request
 * fails.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.RecordAwardAdapter;
import com.brasanix.mitao.entity.home.AwardRecordData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;

import java.util.ArrayList;
import java.util.List;

/** 抽奖记录: the prizes the user drew on the turntable, newest first. */
public class RecordAwardActivity extends JGActivityBase {

    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Owned here and handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<AwardRecordData.result> records = new ArrayList<>();
    private RecordAwardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recordaward);
        addFinishBackButton();
        showTitle("抽奖记录");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_recordaward);
        emptyText = (TextView) findViewById(R.id.tv_recordaward_empty);
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAwardAdapter(this, records);
        recyclerView.setAdapter(adapter);
        ApiRequest<AwardRecordData> request = new ApiRequest<AwardRecordData>("api/sign/queryAwardRecord", this,
                AwardRecordData.class) {
            @Override
            public void onSuccess(AwardRecordData data) {
                // Clearing first means the list only ever holds the latest response; a null result
                // leaves it empty.
                records.clear();
                if (data.getResult() != null) {
                    records.addAll(data.getResult());
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // A failed request shows the empty text too.
                emptyText.setVisibility(View.VISIBLE);
                // The fixed server message for a login elsewhere opens the login flow; other
                // errors only show the empty text.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(RecordAwardActivity.this);
                }
            }
        };
        // One request for page 1 with limit 50; there is no load-more.
        request.addParam("page", 1);
        request.addParam("limit", 50);
        request.execute();
    }
}
