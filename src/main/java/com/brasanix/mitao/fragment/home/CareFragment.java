/*
 * Shows a two-column staggered grid of notes fetched page by page from the followed-notes
 * endpoint, with pull-to-refresh and load-more driven by SmartRefreshLayout. onRefresh sets
 * pageIndex to 1 and onLoadMore increments it, and both call loadData, whose callbacks replace or
 * append to diaryList. The adapter holds that same list, so changes show after
 * notifyDataSetChanged. A NoteMessage posted on EventBus with status 1 or 3 triggers the same
 * reload as a pull-down. Taps on a note's image open a topic, question or note-detail screen
 * depending on its media type.
 */
package com.brasanix.mitao.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.adapter.diary.DiaryIndexListAdapter;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.fragment.BaseFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CareFragment extends BaseFragment implements OnRefreshLoadMoreListener,OnViewClickListener {
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private List<diaryListInfo.ResultBean> diaryList;
    private DiaryIndexListAdapter adapter;
    private ImageView emptyImage;
    private RelativeLayout diaryListLayout;

    /**
     * One-based page number sent as "page". onLoadMore raises it before the request and onRefresh
     * resets it to 1. Any failure steps it back by one, but never below 1, so a retry asks for the
     * same page: if page 3 fails, it returns to 2, and the next load-more requests 3 again.
     */
    public int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A later onCreateView call returns the already inflated view and skips initViews, so the
        // adapter, listeners, EventBus registration and first automatic refresh happen only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diaryitem, container, false);
            diaryListLayout = rootView.findViewById(R.id.layout_diarylist);
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.base_recycler);
            emptyImage = rootView.findViewById(R.id.empty_baseimg);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),
                getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // A two-column vertical staggered grid, with vertical scrolling forced on regardless of
        // the default check.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Lets the layout manager move items between columns to close gaps, which can appear after
        // the list is replaced on refresh.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        // This list instance is given to the adapter and then changed in place by loadData.
        // Assigning a new list here later would leave the adapter showing the old one.
        diaryList = new ArrayList<>();
        adapter = new DiaryIndexListAdapter(getActivity(), diaryList);
        recyclerView.setAdapter(adapter);
        adapter.guideShown=true;
        adapter.setItemClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecorationSelf itemDecoration = new DividerItemDecorationSelf(getActivity(),
                3, ToastUtil.dp2px(getActivity(), 10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
        pageIndex=1;
        // Calls back into onRefresh through the listener set above, which sets pageIndex to 1 and
        // makes the first request.
        refreshLayout.autoRefresh();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. It is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status 1 and status 3 both reload from page 1, and other statuses are ignored. Delivery
     * happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteMessage(NoteMessage noteMessage) {
        switch (noteMessage.getStatus()) {
            case 1:
                onRefresh(null);
                break;
            case 3:
                onRefresh(null);
                break;
        }
    }

    /**
     * Requests the page held in pageIndex with a limit of 20. needLoadingAnim is passed on to the
     * ApiRequest constructor. The result is handled only in the callbacks below, after pageIndex
     * may already have changed.
     */
    public void loadData(boolean needLoadingAnim) {
        ApiRequest<diaryListInfo> request = new ApiRequest<diaryListInfo>(true, needLoadingAnim, pageIndex,
                "api/group/twoGetFocusNote.json"
                , getActivity(),
                diaryListInfo.class) {
            @Override
            public void onSuccess(diaryListInfo diaryListInfo) {
                // The same callback serves both refresh and load-more, so both indicators are
                // stopped whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(true);
                diaryListLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                // A non-empty page 1 replaces the list and later pages append to it. An empty page
                // 1 clears the list. An empty later page keeps the current items and leaves
                // load-more on. For example, page 2 coming back empty with 20 items shown keeps
                // those 20, and pageIndex stays at 2.
                if (!diaryListInfo.getResult().isEmpty()) {
                    if (pageIndex == 1) {
                        diaryList.clear();
                        diaryList.addAll(diaryListInfo.getResult());
                    } else diaryList.addAll(diaryListInfo.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                        diaryList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    // The empty image and the disabled load-more appear only when nothing is held
                    // at all, for example after an empty first page.
                    if (diaryList.isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.empty_mykeep);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                // After an error, load-more stays off until the next successful response turns it
                // back on.
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.finishLoadMore();
                if (pageIndex > 1) pageIndex = pageIndex - 1;
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.finishLoadMore();
                // The error message is compared with one fixed server text. Only an exact match
                // sends the user to LoginSplashActivity; any other error just ends the indicators.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    ActivityNavigator.startActivity(getActivity(), LoginSplashActivity.class, true, true);

                }
                if (pageIndex > 1) pageIndex = pageIndex - 1;
            }
        };
        request.addParam("page",pageIndex);
        request.addParam("limit",20);
        request.execute();
    }

    @Override
    public void onViewClick(View view, int postion) {
        // Both image views lead to the same place. postion indexes diaryList directly, so adapter
        // positions must match the list order.
        switch (view.getId()) {
            case R.id.imgitem_diary_gradient:
            case R.id.imgitem_diary_img:
                String keepSubContent = diaryList.get(postion).getMediaType();
                if (keepSubContent.equals("topic")) {
                    ActivityNavigator.startActivity(getActivity(), TopicActivity.class, false, false);
                } else if (keepSubContent.equals("question")) {
                    ActivityNavigator.startActivity(getActivity(), KnowsActivity.class, false, false);
                } else {
                    // id and createTime are joined with an empty string to make them strings. With
                    // this, a null value becomes the text "null" instead of failing.
                    String id = diaryList.get(postion).getId() + "";
                    String createTime = diaryList.get(postion).getCreateTime() + "";

                    String madeGName = diaryList.get(postion).getGoodsCode();

                    String  noteUserId = diaryList.get(postion).getUserId();
                    ActivityNavigator.startActivity(getActivity(), DiaryDetailsActivity.class, false, false,"id",
                            id, "createTime", createTime,"goodsCode",madeGName,
                            "noteUserId",noteUserId);
                }
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request, and onException and onRequestError undo this if
        // it fails.
        pageIndex++;
        loadData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadData(true);
    }
}
