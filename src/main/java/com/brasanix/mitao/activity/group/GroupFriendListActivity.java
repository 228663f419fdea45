/*
 * Lists the users the current user follows, page by page, lets the user select some of them, and
 * returns the chosen entries to the caller. loadCareList requests page pageNumber, and
 * showCareList replaces careList on page 1 or adds to it otherwise; refresh resets the page and
 * load-more advances it. Item taps leave the selection to the adapter, which returns the new count
 * shown as "完成(n)". onClick returns result 101 with the selected entries in the "list" extra, and
 * the back button returns 100 with no data.
 */
package com.brasanix.mitao.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.group.GroupCareAdapter;
import com.brasanix.mitao.entity.center.MyCareInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.XScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 好友列表
 */

public class GroupFriendListActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {

    private XScrollView scrollView;
    private View contentView;
    private RecyclerView recyclerView;

    private GroupCareAdapter careAdapter;
    private List<MyCareInfo.result> careList;

    private List<MyCareInfo.result> selectedList;
    /**
     * Count returned by the adapter after each tap; onClick only checks whether it is above zero.
     */
    private int selectedCount = 0;
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);
        showTitle("@我的关注");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns 100 with no intent, so the caller gets no list.
                setResult(100);
                finish();
            }
        }, 1);

        setRightText("完成(" + selectedCount + ")");

        initView();
        initData();
    }

    public void setRightText(String text) {
        // Called again after each selection to refresh the count in the label.
        showTextButton(this, 1, text);
    }

    @Override
    protected void initView() {

        scrollView = (XScrollView) findViewById(R.id.xscrollview);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(true);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        contentView = getLayoutInflater().inflate(R.layout.fragment_g_knows, null);
        scrollView.setView(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_g_konws);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        careList = new ArrayList<>();
        careAdapter = new GroupCareAdapter(this, careList);
        recyclerView.setAdapter(careAdapter);
        careAdapter.setOnItemClickListener(this);
        selectedList = new ArrayList<>();

        loadCareList();
    }

    /**
     * 关注列表
     */
    public void loadCareList() {
        ApiRequest<MyCareInfo> request = new ApiRequest<MyCareInfo>("api/sys/common/myFocusUserList.json", this, MyCareInfo.class) {
            @Override
            public void onSuccess(MyCareInfo response) {
                // A non-empty page stops both spinners, re-enables load-more and is shown. An
                // empty page disables load-more and leaves careList unchanged.
                if (response.getResult().size() > 0) {
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(true);
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    showCareList(response.getResult());
                } else {
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setPullLoadEnable(false);
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }
        };
        request.addParam("page", pageNumber);
        request.execute();
    }

    /**
     * 关注列表
     */
    public void showCareList(List<MyCareInfo.result> list) {
        if (pageNumber == 1) {
            careList.clear();
            careList.addAll(list);
        } else {
            careList.addAll(list);
        }
        careAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadCareList();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; failures only stop the spinners and leave it advanced.
        pageNumber = pageNumber + 1;
        loadCareList();
    }

    @Override
    public void onViewClick(View v, int position) {
        // The adapter gets the old count and returns the updated one for the tapped row.
        selectedCount = careAdapter.updateSelectedCount(position, selectedCount);
        setRightText("完成(" + selectedCount + ")");
    }

    @Override
    public void onClick(View v) {
        // Gathers every row whose isSelect() is true, from all loaded pages, then finishes the
        // activity.
        if (selectedCount > 0) {
            for (int i = 0; i < careList.size(); i++) {
                MyCareInfo.result careInfo = careList.get(i);
                if (careInfo.isSelect()) {
                    selectedList.add(careInfo);
                }
            }
            Intent intent = new Intent();
            // selectedList is an ArrayList, which implements Serializable, so the cast holds.
            intent.putExtra("list", (Serializable) selectedList);
            setResult(101, intent);
            finish();
        } else {
            // With nothing selected the screen stays open and only a toast is shown.
            ToastUtil.showToast(this, "请选择您关注的人");
        }

    }
}
