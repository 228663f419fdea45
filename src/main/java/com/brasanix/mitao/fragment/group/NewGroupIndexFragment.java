/*
 * Shows one group's notes as a paged list inside a pull-to-refresh XScrollView, with a banner area
 * and two header shortcuts above the list. onCreateView builds and caches the scroll container
 * once; onViewCreated inflates the content into it, binds resultList to the adapter and loads page
 * 1. loadData sends groupId and page, and its callbacks stop the refresh and load-more indicators,
 * replace or append rows, and switch load-more on or off. Pull-down and load-more set page before
 * calling loadData, while taps on rows or headers open detail, profile, topic or Knows screens.
 */
package com.brasanix.mitao.fragment.group;

import android.content.Intent;
import android.os.Bundle;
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
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.adapter.group.GroupNewIndexListAdapter;
import com.brasanix.mitao.entity.group.RealInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnItemTouchListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.BannerView;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.LGNineGrideView;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewGroupIndexFragment extends Fragment implements View.OnClickListener,OnItemTouchListener, OnViewClickListener, XScrollView.OnLoadListener {

    private View rootView;
    /**
     * Fixed group id sent as the groupId parameter of every list request; page is the 1-based page
     * number sent with it, set by onRefresh and onLoadMore.
     */
    private int groupId = 93 ;
    private int page = 1;

    private XScrollView xScrollView;//上下刷新
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private LinearLayout indicatorLayout;
    private BannerView bannerView;
    private RecyclerView recyclerView;
    private GroupNewIndexListAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public List<RealInfo.result> resultList;
    //当前点击的是哪一条
    private int clickedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first call and kept in a field, so later calls
        // return the same view and the listener and empty-state lookups run once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_xscrollview, container, false);

            xScrollView = (XScrollView) rootView.findViewById(R.id.xscrollview);
            xScrollView.setPullRefreshEnable(true);
            // Load-more stays off until a request returns a non-empty page.
            xScrollView.setPullLoadEnable(false);
            xScrollView.setAutoLoadEnable(false);
            xScrollView.setIXScrollViewListener(this);

            emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_g_knows_empty);
            emptyImage =(ImageView) rootView.findViewById(R.id.img_g_knows_empty);
            emptyText = (TextView) rootView.findViewById(R.id.tv_g_knows_empty);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list content is inflated with no parent and handed to the XScrollView to host; the
        // banner, header shortcuts and RecyclerView are looked up in this content view, not in
        // rootView.
        View contentview = getActivity().getLayoutInflater().inflate(R.layout.fragment_newgroup_index, null);
        xScrollView.setView(contentview);
        indicatorLayout=(LinearLayout) contentview.findViewById(R.id.indicator);
        bannerView =(BannerView) contentview.findViewById(R.id.banner);
        contentview.findViewById(R.id.layout_g_knows).setOnClickListener(this);
        contentview.findViewById(R.id.layout_g_topic).setOnClickListener(this);
        //找到recyclerview布局
        recyclerView = (RecyclerView) contentview.findViewById(R.id.recycler_newgroup_index);
        //适配布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList = new ArrayList<>();
        adapter = new GroupNewIndexListAdapter(getActivity(),resultList);
        adapter.setItemClickListener(this);
        //监听九宫格
        adapter.setNineGridListener(this);
        //设置适配器
        recyclerView.setAdapter(adapter);
        // With nested scrolling off the outer XScrollView drives scrolling and the pull gestures,
        // and the unbounded view cache keeps every created row view instead of recycling it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(Integer.MAX_VALUE);
        DividerItemDecorationSelf itemDecoration = new DividerItemDecorationSelf(getActivity(), 0, 30, ContextCompat.getColor(getActivity(),R.color.color_lightgray));
        recyclerView.addItemDecoration(itemDecoration);
        // Each new view starts over at page 1 with a fresh empty list; the first load passes false
        // for showProgressBar.
        page=1;
        loadData(false);
    }

    /**
     * Builds and runs one request for the current page; the callbacks read page when they run, so
     * callers must set it before calling here.
     */
    private void loadData(final boolean showProgressBar) {
        ApiRequest<RealInfo> request = new ApiRequest<RealInfo>(true, showProgressBar, page,
                "api/sys/common/group/meetao_note-bygroupId-action.json",
                getActivity(),RealInfo.class) {
            @Override
            public void onSuccess(RealInfo returnHttpRequestDataCount) {


                // Both indicators are stopped whichever gesture started the request, and the
                // refresh time is stamped before the result is checked.
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
                xScrollView.setRefreshTime(ToastUtil.getCurrentTime());
                xScrollView.setPullRefreshEnable(true);
                // A null or empty result marks the end of the list: load-more is disabled and the
                // shown rows stay. For example, with pages 1 and 2 shown, an empty page 3 keeps
                // those rows and hides further loading.
                if(returnHttpRequestDataCount.getResult()!=null&&returnHttpRequestDataCount.getResult().size()>0){
                    xScrollView.setPullLoadEnable(true);
                    // Page 1 comes from the first load or a pull-down, so the view scrolls to the
                    // top and the rows are replaced; any other page is appended after the existing
                    // rows.
                    if (page == 1) {
                        xScrollView.scrollTo(0, 0);
                        resultList.clear();
                        resultList.addAll(returnHttpRequestDataCount.getResult());
                        adapter.notifyDataSetChanged();
                    } else {
                        resultList.addAll(returnHttpRequestDataCount.getResult());
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    xScrollView.setPullLoadEnable(false);

                }
            }

            @Override
            public void onException(Exception exp) {
                // A failure only stops the indicators; the rows and page are left as they are.
                super.onException(exp);
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();

                // The login splash opens only when the error message equals this exact text; other
                // errors just stop the indicators.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }

            }
        };
        request.addParam("groupId",groupId);
        request.addParam("page",page);
        request.execute(new Void[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(View v, int position) {
        // The first three cases record position in clickedPosition and open the note's detail
        // screen for result with request code 1 and the note id as the noteId extra; the avatar
        // opens that user's diary list.
        switch (v.getId()) {
            case R.id.layout_recommend_item: //条目
                clickedPosition = position;

                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class)
                        .putExtra("noteId", resultList.get(position).getId()), 1);

                break;
            case R.id.videoview_item: //视频view
                clickedPosition=position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class)
                        .putExtra("noteId", resultList.get(position).getId()), 1);

                break;
            case R.id.imgplay_recommend_item: //视频view
                clickedPosition=position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class)
                        .putExtra("noteId", resultList.get(position).getId()), 1);
                break;
            case R.id.img_groupcoment_head: //点击头像

                AppUtils.openUserDiaryList(getActivity(),resultList.get(position).getUserId());

                break;
            // An islike of 0 asks the adapter to like (1); any other value asks it to unlike (2).
            case R.id.tv_newnote_prise: //点赞
                if(resultList.get(position).getIslike()==0){
                    //点赞
                    adapter.toggleLike(position,1);
                }else {
                    //取消点赞
                    adapter.toggleLike(position,2);
                }
                break;

        }
    }

    @Override
    public void onItemTouch(View view, int position, int item) {
        switch (view.getId()) {
            case R.id.layout_recommend_image:
                //点击图片的时候处理 对应note
                LGNineGrideView nineGridlayout = (LGNineGrideView) recyclerView.getChildAt(item).findViewById(R.id.layout_recommend_image);
                MainActivity activity = (MainActivity) getActivity();
                break;
        }
        ;

    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request, so the request asks for the next page and
        // onSuccess appends it.
        page++;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_g_topic:
                ActivityNavigator.startActivity(getActivity(), TopicActivity.class, false, true);
                break;
            case R.id.layout_g_knows://认识
                ActivityNavigator.startActivity(getActivity(), KnowsActivity.class, false, true);
                break;
        }
    }
}
