/*
 * Lists questions from a by-user question search endpoint, 20 per page, in a SmartRefreshLayout
 * with pull-to-refresh and load-more. When the first page comes back empty, it swaps the list for
 * an empty-state view. The page field is shared: onResume, onRefresh and resetAndLoad set it to 1,
 * onLoadMore advances it, and the response in loadQuestions reads it to replace or append
 * questionList. Because onResume reloads page 1 every time the fragment resumes, the list is
 * fetched again after returning from another screen. Any row click opens QuestionDetailsActivity
 * for that question.
 */
package com.brasanix.mitao.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.adapter.group.GroupKnowsQuestionListAdapter;
import com.brasanix.mitao.entity.group.GroupKnowsInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

public class KnowsQuestionFragment extends Fragment implements  OnRefreshLoadMoreListener, OnViewClickListener {

    private View contentView;

    private SmartRefreshLayout        refreshLayout;
    private RecyclerView              recyclerView;
    private LinearLayout              emptyLayout;
    private ImageView                 emptyImage;
    private TextView                  emptyText;

    private GroupKnowsQuestionListAdapter adapter;
    /**
     * Shared with the adapter by reference and changed only in place; created in
     * onActivityCreated.
     */
    private List<GroupKnowsInfo.result> questionList;
    private int                         page = 1;
    /**
     * Group id sent with every request; nothing here changes it.
     */
    private int groupId                        = 93;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.layout_xscrollview, container, false);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.base_recycler);
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(materialHeader);
        refreshLayout.setHeaderHeight(50.0F);
        // Starts the header animation right away; the actual requests come from onResume.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
        contentView.findViewById(R.id.layout_topline).setVisibility(View.GONE);

        // The empty-state views live in the same inflated layout; loadQuestions shows either them
        // or refreshLayout.
        this.emptyLayout = (LinearLayout) contentView.findViewById(R.id.layout_g_knows_empty);
        this.emptyImage = (ImageView) contentView.findViewById(R.id.img_g_knows_empty);
        this.emptyText = (TextView) contentView.findViewById(R.id.tv_g_knows_empty);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Created before the adapter so both share this list instance.
        questionList = new ArrayList<>();
        adapter = new GroupKnowsQuestionListAdapter(getActivity(), questionList);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Routes item clicks to onViewClick.
        adapter.setListener(this);
        DividerItemDecorationSelf decorationY = new DividerItemDecorationSelf(getActivity(), 0, 5, ContextCompat.getColor(getContext(),R.color.color_lightgray));
        recyclerView.addItemDecoration(decorationY);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from page 1 on every resume, including the first; that first resume runs after
        // onActivityCreated, so the list and adapter already exist.
        page = 1;
        loadQuestions();
    }

    private void loadQuestions() {
        String url = "api/sys/common/group/meetao_question-byuseridsearch-action.json";
        ApiRequest<GroupKnowsInfo> apiRequest = new ApiRequest<GroupKnowsInfo>(url, getActivity(),  GroupKnowsInfo.class){
            @Override
            public void onSuccess(GroupKnowsInfo result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if(result.getResult() != null && result.getResult().size() > 0) {
                    // Any non-empty page shows the list again, undoing an earlier empty state.
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // With limit 20, a page of 8 turns load-more off, while a full 20 keeps it on.
                    if(result.getResult().size() < 20) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }

                    // Page 1 replaces the rows and later pages append, e.g. a full page 2 after a
                    // full page 1 makes 40.
                    if(page == 1) {
                        questionList.clear();
                        questionList.addAll(result.getResult());
                    } else {
                        questionList.addAll(result.getResult());
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A null or empty result stops both indicators and turns load-more off; only
                    // on page 1 is the empty view swapped in, so an empty later page keeps the
                    // rows already shown.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);

                    if(page == 1) {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                        // The empty image and message are set each time the empty state is shown.
                        emptyImage.setBackgroundResource(R.drawable.empty_group_ask);
                        emptyText.setText("我没有提问");
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // After a failure load-more stays off until the next refresh, resume or
                // resetAndLoad.
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }
        };
        apiRequest.addParam("groupId", groupId);
        apiRequest.addParam("page", page);
        // The limit string "20" and the int 20 used in onSuccess have to change together.
        apiRequest.addParam("limit", "20");
        apiRequest.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        GroupKnowsInfo.result item = questionList.get(position);
        // referenceUserId is taken from the stored "userID" preference, not from the question row.
        String authorId = PrefsHelper.getString(getActivity(), "userID");
        int postId =  item.getId();
        String postTitle = item.getTitle();
        // Both the themeName and title extras carry the question's title.
        String postPureTitle = item.getTitle();
        String postContent = item.getContent();
        ActivityNavigator.launch(getActivity(), QuestionDetailsActivity.class,
                false,
                true,
                "referenceUserId", authorId,
                "themeId", postId,
                "themeName", postTitle,
                "title", postPureTitle,
                "content", postContent
        );
    }

    /**
     * Public way for other code to restart from the first page.
     */
    public void resetAndLoad() {
        page = 1;
        loadQuestions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 加载下一页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before requesting so the response is appended.
        page = page + 1;
        loadQuestions();
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to page 1 so the response replaces the rows.
        page = 1;
        loadQuestions();
    }
}
