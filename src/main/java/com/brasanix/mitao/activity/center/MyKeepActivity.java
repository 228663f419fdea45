/*
 * Shows the user's liked notes in a pull-to-refresh list fed by one paged request,
 * twoGetLikeNoteByUser, whose page number lives in the page field. Pull-down resets page to 1 and
 * refills the list. Pull-up increments page and appends. A failed request steps page back so the
 * same page is asked for again. Load-more is enabled only after a response that filled a whole
 * page. Taps go to the author's diary list, the adapter's like toggle or the detail page, and
 * returning from the detail page always reloads from page 1.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.adapter.group.GroupNewIndexListAdapter;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the notes the user has liked, newest first, page by page; a note opens its detail page.
 */
public class MyKeepActivity extends JGActivityBase implements OnRefreshLoadMoreListener, OnViewClickListener {

    /**
     * Both the limit sent with each request and the row count that decides whether another page
     * may exist.
     */
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private final List<RealInfo.result> notes = new ArrayList<>();
    private GroupNewIndexListAdapter adapter;
    /**
     * One-based page of the last request sent; onSuccess clears the list only when this is 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.base_swipe_recycle_layout);
        addFinishBackButton();
        showTitle("我的收藏");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        emptyImage = (ImageView) findViewById(R.id.empty_baseimg);
        emptyImage.setImageResource(R.drawable.empty_mykeep);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupNewIndexListAdapter(this, notes);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Stays off until a response shows a full page, so an empty or short list never offers
        // pull-up.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        page = 1;
        loadNotes();
    }

    private void loadNotes() {
        ApiRequest<RealInfo> request = new ApiRequest<RealInfo>("api/group/twoGetLikeNoteByUser.json", this, RealInfo.class) {
            @Override
            public void onSuccess(RealInfo result) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null result is treated as an empty page, so the list, the load-more switch and
                // the empty image still update.
                List<RealInfo.result> rows = result.getResult() == null ? new ArrayList<RealInfo.result>() : result.getResult();
                if (page == 1) {
                    notes.clear();
                }
                notes.addAll(rows);
                adapter.notifyDataSetChanged();
                // With PAGE_SIZE 10, a page of 10 rows keeps pull-up on; a page of 7 turns it off,
                // as no further page is expected.
                refreshLayout.setEnableLoadMore(rows.size() >= PAGE_SIZE);
                emptyImage.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                // Undoes onLoadMore's increment: if page 3 fails, page drops back to 2 and the
                // next pull-up asks for 3 again; page 1 is left as it is.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        request.addParam("page", page);
        request.addParam("limit", PAGE_SIZE);
        request.execute();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        page = 1;
        loadNotes();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        page++;
        loadNotes();
    }

    @Override
    public void onViewClick(View view, int position) {
        RealInfo.result note = notes.get(position);
        if (view.getId() == R.id.img_groupcoment_head) {
            AppUtils.openUserDiaryList(this, note.getUserId());
        } else if (view.getId() == R.id.tv_newnote_prise) {
            // Passes 1 when getIslike is 0 and 2 otherwise; the adapter takes it from there.
            adapter.toggleLike(position, note.getIslike() == 0 ? 1 : 2);
        } else {
            startActivityForResult(new Intent(this, NewNoteDetailsActivity.class).putExtra("noteId", note.getId()), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A like taken back or a note deleted on the detail page changes this list.
        page = 1;
        // Runs for any result code, including a plain Back press.
        loadNotes();
    }
}
