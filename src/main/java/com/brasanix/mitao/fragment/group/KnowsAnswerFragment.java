/*
 * Shows a group's answers in a SmartRefreshLayout-wrapped list, loaded from a JSON endpoint in
 * pages of 20. An empty-state panel is shown instead when the first page has no rows. Views are
 * looked up in onCreateView, and the list and adapter are created in onActivityCreated. onResume
 * and pull-to-refresh set page to 1 and call loadAnswers, while load-more increments page and
 * calls the same method. The success callback replaces the list on page 1 and appends otherwise.
 * It keeps load-more on only when a full page of 20 arrives. Tapping a row opens the question
 * details screen for that entry.
 */
package com.brasanix.mitao.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.adapter.group.GroupKnowsListAdapter;
import com.brasanix.mitao.entity.group.GroupKnowsInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

public class KnowsAnswerFragment extends Fragment implements OnRefreshLoadMoreListener,OnViewClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private GroupKnowsListAdapter adapter;
    /**
     * The adapter holds this same list instance, so updates happen in place followed by
     * notifyDataSetChanged.
     */
    private List<GroupKnowsInfo.result> answers;
    /**
     * The page number is 1-based and sent with each request. The success callback also reads it:
     * page 1 replaces the list and later pages append.
     */
    private int page = 1;
    private int groupId = 93;

    private SmartRefreshLayout refreshLayout;
    /**
     * The empty-state panel and its image and text are swapped in for refreshLayout only when page
     * 1 returns no rows.
     */
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every id looked up below must exist in this layout; a missing one returns null and fails
        // on its first use.
        rootView = inflater.inflate(R.layout.layout_xscrollview,container,false);
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.base_recycler);

        MaterialHeader mHeader = new MaterialHeader(getContext());
        mHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(mHeader);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));

        // The top divider line from the shared layout is hidden for this list.
        rootView.findViewById(R.id.layout_topline).setVisibility(View.GONE);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.layout_g_knows_empty);
        emptyImage = (ImageView)rootView.findViewById(R.id.img_g_knows_empty);
        emptyText = (TextView)rootView.findViewById(R.id.tv_g_knows_empty);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        answers = new ArrayList<>();
        adapter = new GroupKnowsListAdapter(getActivity(),answers);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the list scrolls as one with the refresh layout wrapping it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setListener(this);

        DividerItemDecorationSelf decoration = new DividerItemDecorationSelf(getActivity(),DividerItemDecoration.HORIZONTAL,
                5,ContextCompat.getColor(getContext(),R.color.color_lightgray));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadAnswers();
    }

    private void loadAnswers(){
        ApiRequest<GroupKnowsInfo> request = new ApiRequest<GroupKnowsInfo>("api/sys/common/group/meetao_question-byuseridanswer-action.json",getActivity(),new Class[]{GroupKnowsInfo.class}) {
            @Override
            public void onSuccess(GroupKnowsInfo info) {
                // The indicators are finished first so the header and footer stop regardless of
                // which branch follows.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if(info.getResult() != null && info.getResult().size() >0){
                    // Both views are made visible again here, because an earlier empty first page
                    // may have hidden the list.
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // The threshold must match the limit sent below. For example, 20 rows on page
                    // 2 lets the user pull for page 3, while 7 rows turns load-more off because no
                    // further page is expected.
                    if(info.getResult().size() < 20){
                        refreshLayout.setEnableLoadMore(false);
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                    }
                    // Clear-then-add on page 1 keeps the adapter's list instance. Later pages are
                    // added after the existing rows.
                    if(page == 1){
                        answers.clear();
                        answers.addAll(info.getResult());
                    }else{
                        answers.addAll(info.getResult());
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                    // An empty later page leaves the rows already shown and only turns load-more
                    // off. Only an empty first page switches to the empty panel.
                    if(page == 1){
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setBackgroundResource(R.drawable.empty_group_answer);
                        emptyText.setText("没有回答");
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // On a failure, page keeps its value and load-more is disabled. A refresh or
                // resume sets page back to 1, and load-more returns once a full page arrives.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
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
        request.addParam("groupId",groupId);
        request.addParam("page",page);
        // The limit is sent as the string "20" and has to agree with the size check of 20 in
        // onSuccess.
        request.addParam("limit","20");
        request.execute();
    }


    @Override
    public void onViewClick(View view, int position) {
        // The position indexes answers directly, relying on the adapter keeping the list's order.
        GroupKnowsInfo.result info = answers.get(position);
        String referenceUserId = info.getUserId();
        int themeId = info.getId();
        String themeName = info.getTitle();
        String title = info.getTitle();
        String content = info.getContent();

        ActivityNavigator.startActivity(getActivity(), QuestionDetailsActivity.class,false,true,"referenceUserId",referenceUserId,
                "themeId",themeId,"themeName",themeName,"title",title,"content",content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // page is advanced before the request, so onSuccess sees a value above 1 and appends the
        // rows.
        page += 1;
        loadAnswers();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting to 1 makes onSuccess clear and replace the list and re-evaluate whether
        // load-more stays on.
        page = 1;
        loadAnswers();
    }
}
