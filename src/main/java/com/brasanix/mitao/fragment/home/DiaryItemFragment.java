/*
 * Shows a two-column staggered feed of diary notes for one category code and pages through it with
 * pull-to-refresh and load-more. A refresh first asks for recommended notes, and if any arrive
 * they replace the list and page is set to 0. Because keepExisting is then set, the next load-more
 * fetches page 1 of all notes and appends it below the recommendations instead of clearing them.
 * If no recommendations arrive, page 1 of all notes is loaded in their place. Views and listeners
 * are wired in lazyLoad, the root view is cached and handed back on later onCreateView calls, and
 * a note message from EventBus reruns the refresh.
 */
package com.brasanix.mitao.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.adapter.diary.DiaryIndexListAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.fragment.LazyLoadFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiaryItemFragment extends LazyLoadFragment implements OnRefreshLoadMoreListener, OnViewClickListener, OnCountdownListener {
    /**
     * Next page of all notes to request. It is 0 only right after recommendations load, so the
     * next increment lands on 1. Load-more raises it before the request, and failures above 1
     * lower it back.
     */
    public int page = 1;
    /**
     * Category sent as goodsCategoryCode with both requests; lazyLoad replaces it with the "code"
     * argument stored by newInstance.
     */
    private String categoryCode = "0";
    /**
     * When true, the next page-1 result of all notes is appended to the recommendations instead of
     * replacing the list; it is reset to false as soon as that page arrives.
     */
    private boolean keepExisting = false;

    /**
     * Root view cached by lazyLoad; while it is null, onCreateView lets the parent class build the
     * view.
     */
    private View rootView2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The list handed to the adapter in checkLazyLoad; both request callbacks change it in place
     * and then call notifyDataSetChanged.
     */
    private List<diaryListInfo.ResultBean> dataList;
    private DiaryIndexListAdapter adapter;
    private ImageView emptyImage;
    /**
     * Millisecond timestamp sent as refreshTime with each all-notes request. It is renewed only on
     * refresh, so every page fetched after one refresh carries the same value.
     */
    private String refreshTime = "";
    private RelativeLayout listLayout;
    private StaggeredGridLayoutManager layoutManager;


    /**
     * Stores the category code under "code" in the arguments, where lazyLoad reads it back.
     */
    public static Fragment newInstance(String code) {
        DiaryItemFragment fragment = new DiaryItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null cached root means lazyLoad has not run yet, so the parent class inflates the
        // layout. Afterwards the same view is returned, and an empty list starts a fresh
        // pull-to-refresh.
        if (rootView2 == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        isViewCreated = true;
        Logger.logWithTag("zhangsan", "listdata   " + dataList.size());
        if (dataList != null) {
            if (dataList.size() == 0) {
                refreshLayout.autoRefresh();
            }
        }
        return rootView2;
    }

    /**
     * Sets up the refresh header and footer, a two-column vertical staggered grid, and the adapter
     * over a new empty dataList. It must run after the views are found in lazyLoad and before the
     * first autoRefresh, since the request callbacks use refreshLayout, dataList and adapter.
     */
    private void checkLazyLoad() {
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // Lets the grid move items between the two columns to close gaps when item heights differ.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);


        dataList = new ArrayList<>();
        adapter = new DiaryIndexListAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
        // The timer listener is registered only when the is_guide_details preference is true;
        // onTick and onFinish below do nothing either way.
        if (PrefsHelper.getBoolean(getActivity(), "is_guide_details")) {
            adapter.setTimerListener(this);
        }
        adapter.guideShown = true;
        adapter.setItemClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecorationSelf decor = new DividerItemDecorationSelf(getActivity(), 3, ToastUtil.dipToPx(getActivity(), 10.0F), 0);
        recyclerView.addItemDecoration(decor);
        page = 1;
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_diaryitem;
    }

    @Override
    protected void lazyLoad() {
        // Setup runs unless both isViewCreated and isDataLoaded are true. It ends with
        // autoRefresh, which invokes onRefresh and so loads recommendations first.
        if (!isViewCreated || !isDataLoaded) {
            rootView2 = getRootView();
            categoryCode = getArguments().getString("code");
            listLayout = (RelativeLayout) findView(R.id.layout_diarylist);
            refreshLayout = (SmartRefreshLayout) findView(R.id.swipe_refresh);
            recyclerView = (RecyclerView) findView(R.id.base_recycler);
            emptyImage = (ImageView) findView(R.id.empty_baseimg);
            refreshTime = String.valueOf(System.currentTimeMillis());
            checkLazyLoad();
            // The check keeps a repeated setup from registering twice, which EventBus rejects with
            // an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Fetches page number page of all notes, 20 per page, for categoryCode and refreshTime, and
     * merges the result into dataList.
     */
    public void loadAllNotes(boolean isRefresh) {
        ApiRequest<diaryListInfo> diaryRequest = new ApiRequest<diaryListInfo>(true, isRefresh, page,
                "api/group/twoGetNewNoteAll.json", JGBaseApplication.getInstance(), diaryListInfo.class) {
            @Override
            public void onSuccess(diaryListInfo mode) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                listLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                if (mode.getResult() != null && mode.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    // Page 1 normally replaces the list. Right after recommendations keepExisting
                    // is true, so for example 6 recommended notes stay on top and 20 new notes
                    // follow them as items 7 to 26.
                    if (page == 1) {
                        if (!keepExisting) {
                            dataList.clear();
                        }
                        keepExisting = false;
                        dataList.addAll(mode.getResult());
                    } else {
                        dataList.addAll(mode.getResult());
                    }
                } else {
                    // An empty page beyond 1 marks the end of the feed, so load-more is switched
                    // off. An empty page 1 clears the list and shows the empty-diary image.
                    if (page > 1) {
                        emptyImage.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        dataList.clear();
                        listLayout.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                        emptyImage.setImageResource(R.drawable.empty_diary);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // After a failure beyond page 1, page steps back by one, so the next load-more asks
                // for the same page again.
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onRequestError(ErrorRequest errReq) {
                super.onRequestError(errReq);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // This fixed server message sends the user to the login splash, and page is still
                // stepped back below.
                if (errReq.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
                if (page > 1) {
                    page -= 1;
                }
            }
        };
        // Parameters are read at call time, so page must already hold the wanted value; onLoadMore
        // raises it before calling here.
        diaryRequest.addParam("page", Integer.valueOf(page));
        diaryRequest.addParam("limit", Integer.valueOf(20));
        diaryRequest.addParam("goodsCategoryCode", categoryCode);
        diaryRequest.addParam("refreshTime", refreshTime);
        diaryRequest.execute();
    }

    /**
     * Fetches recommended notes for the category without a page parameter and replaces dataList
     * with them when any arrive.
     */
    public void loadRecommendNotes(boolean isRefresh) {
        ApiRequest<diaryListInfo> request = new ApiRequest<diaryListInfo>(true, isRefresh, page,
                "api/group/twoRecommendNote.json", getActivity(), diaryListInfo.class) {
            @Override
            public void onSuccess(diaryListInfo mode) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                listLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                if (mode.getResult() != null && mode.getResult().size() > 0) {
                    refreshLayout.setEnableLoadMore(true);
                    dataList.clear();
                    dataList.addAll(mode.getResult());
                    // Page 0 with keepExisting true makes the next load-more request page 1 and
                    // append it below these notes.
                    page = 0;
                    keepExisting = true;
                } else {
                    // With no recommendations, page 1 of all notes is requested right away and
                    // replaces the list as a normal first page.
                    page = 1;
                    keepExisting = false;
                    loadAllNotes(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errReq) {
                super.onRequestError(errReq);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // No page change is needed here, since this request never advances page.
                if (errReq.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                    return;
                }
            }
        };
        request.addParam("goodsCategoryCode", categoryCode);
        request.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in lazyLoad.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onViewClick(View view, int position) {
        // Only the two image views open anything. Topics and questions go to their own screens,
        // and any other media type opens the note details.
        switch (view.getId()) {
            case R.id.imgitem_diary_gradient:
            case R.id.imgitem_diary_img:
                String mediaType = this.dataList.get(position).getMediaType();
                if (mediaType.equals("topic")) {
                    ActivityNavigator.start(getActivity(), TopicActivity.class, false, false);
                    return;
                } else if (mediaType.equals("question")) {
                    // Questions need a logged-in user; without isLogin the login splash opens
                    // instead.
                    if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                        ActivityNavigator.start(getActivity(), LoginSplashActivity.class, false, true);
                        return;
                    } else {
                        ActivityNavigator.start(getActivity(), KnowsActivity.class,false, false);
                        return;
                    }
                }
                // Concatenation with an empty string turns id and create time into strings before
                // they are passed as extras.
                String id = "" + this.dataList.get(position).getId();
                String createTime = "" + this.dataList.get(position).getCreateTime();
                String code = this.dataList.get(position).getGoodsCode();
                String userId = this.dataList.get(position).getUserId();
                ActivityNavigator.startWithExtras(getActivity(), DiaryDetailsActivity.class, false, false, "id", id, "createTime", createTime, "goodsCode", code, "noteUserId", userId);
                return;
            default:
                return;
        }
    }

    /**
     * Delivered on the main thread. Statuses 1 and 3 both rerun the recommendation refresh,
     * and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteMessage(NoteMessage message) {
        Logger.log("刷新日记列表");
        switch (message.getStatus()) {
            case 1:
                // onRefresh does not use its argument, so null is passed.
                onRefresh(null);
                break;
            case 3:
                onRefresh(null);
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) { // 加载下一页
        // After recommendations this goes from 0 to 1; in the plain feed it goes from n to n + 1.
        // A failed request above page 1 steps it back.
        page += 1;
        loadAllNotes(true);
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) { // 重新获取推荐日记
        // A new timestamp marks the start of a refresh cycle, and the load-more requests that
        // follow reuse it.
        refreshTime = String.valueOf(System.currentTimeMillis());
        loadRecommendNotes(true);
    }
}
