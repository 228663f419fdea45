/*
 * Shows a paged list of map-based rows in a pull-to-refresh XScrollView, inflating
 * fragment_newgroup_index with its banner section hidden and the layout_diarytop section shown.
 * onCreateView builds and caches the scroll container once; onViewCreated inflates the content,
 * binds dataList to the adapter and loads page 1. loadData asks for 10 rows per page, and
 * onSuccess passes non-empty results to updateList, then enables load-more only after a full page.
 * Row taps open note details or a user's diary, record an image URL or toggle a like.
 */
package com.brasanix.mitao.fragment.group;

import android.content.Intent;
import android.os.Build;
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

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.adapter.group.GroupNewTwoListAdapter;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewGroupTwoFragment extends Fragment implements OnViewClickListener, XScrollView.OnLoadListener {

    private View rootView;
    private int groupId = 93 ;
    private int page = 1;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private GroupNewTwoListAdapter adapter;
    private XScrollView xScrollView;//上下刷新
    /**
     * Each row is a map read by key: the click handlers use id, userId and islike; the adapter
     * holds this same list, which is changed in place.
     */
    public List<Map<String, Object>> dataList;//数据源
    /**
     * Holds at most one image URL after an image tap, since it is cleared before each add.
     */
    private List<String> selectedIds = new ArrayList<>();

    //添加当前点击的是哪一条
    private int clickedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call and cached, so later calls return the same view and the
        // listener setup runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_xscrollview, container, false);

            xScrollView = (XScrollView) rootView.findViewById(R.id.xscrollview);
            xScrollView.setPullRefreshEnable(true);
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
        View contentview = getActivity().getLayoutInflater().inflate(R.layout.fragment_newgroup_index,null);
        xScrollView.setView(contentview);
        //设置轮播不显示
        contentview.findViewById(R.id.layout_banner).setVisibility(View.GONE);
        contentview.findViewById(R.id.layout_diarytop).setVisibility(View.VISIBLE);
        //找到recycleview布局
        recyclerView = (RecyclerView)contentview.findViewById(R.id.recycler_newgroup_index);
        //适配布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataList = new ArrayList<>();
        adapter = new GroupNewTwoListAdapter(getActivity(),dataList);
        adapter.setItemClickListener(this);
        //设置适配器
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // With nested scrolling off and an unbounded view cache, the outer XScrollView scrolls the
        // list and row views are kept rather than recycled.
        recyclerView.setItemViewCacheSize(Integer.MAX_VALUE);
        DividerItemDecorationSelf itemDecoration = new DividerItemDecorationSelf(getActivity(), 0, 30, ContextCompat.getColor(getActivity(),R.color.color_lightgray));
        recyclerView.addItemDecoration(itemDecoration);
        page = 1;
        loadData(false);
    }

    private void loadData(final boolean showProgressBar) {
        ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>(false, showProgressBar, page, "api/sys/common/meetao_real_case-query-action.json",
                getActivity(),ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData returnHttpRequestDataCount) {

                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
                xScrollView.setRefreshTime(ToastUtil.getCurrentTime());
                xScrollView.setPullRefreshEnable(true);
                // size is read outside the try, so only exceptions from updating rows or the
                // load-more state are caught and discarded; the indicators are already stopped by
                // then.
                int size = returnHttpRequestDataCount.getResult().size();
                try {
                    if (size > 0) {
                        updateList(returnHttpRequestDataCount);
                        // A page of at least 10 rows, the limit sent with the request, may be
                        // followed by more, so load-more is enabled; a shorter page ends it. For
                        // example, 10 rows on page 2 allow page 3, while 7 rows disable further
                        // loading. An empty result skips this block and leaves load-more as it
                        // was.
                        if (returnHttpRequestDataCount.getResult().size() >= 10) {
                            xScrollView.setPullLoadEnable(true);
                        } else {
                            xScrollView.setPullLoadEnable(false);
                        }
                    }
                }catch (Exception e){
                }

            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                // As on the index tab, errors here stop the refresh or load-more spinner.
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }

            }
        };
        // limit sets the page size to 10, which the >= 10 check in onSuccess relies on.
        request.addParam("limit", 10);
        Logger.debug("page" + page);
        request.addParam("page", page);
        // execute runs only on API level 3 (CUPCAKE) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            request.execute(new Void[0]);
        }
    }

    //更新数据
    private void updateList(ReturnLIstData returnHttpRequestDataCount) {
        // Page 1 replaces all rows and later pages are appended; in both cases the adapter is told
        // the whole data set changed.
        if (page == 1) {
            dataList.clear();
            dataList.addAll(returnHttpRequestDataCount.getResult());
        } else {
            dataList.addAll(returnHttpRequestDataCount.getResult());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.layout_recommend_item: //条目
                clickedPosition = position;
                // The note id is the row map's id entry as a string, passed as noteId with request
                // code 1.
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class)
                        .putExtra("noteId", dataList.get(position).get("id").toString()), 1);

                break;
            case R.id.img_groupcoment_head: //点击头像
                AppUtils.openUserDiaryList(getActivity(),dataList.get(position).get("userId").toString());
                break;
            case R.id.img_item_diary:
                MainActivity activity = (MainActivity) getActivity();
                // The list is cleared first, so after this tap it holds only the tapped row's
                // image URL from the adapter.
                selectedIds.clear();
                selectedIds.add(0,  adapter.getImageUrl(position));
                break;
            case R.id.tv_newnote_prise:
                // islike is cast straight to int, so the map value must be an Integer; 0 asks the
                // adapter to like (1), anything else to unlike (2). As the last case it needs no
                // break.
                if((int)dataList.get(position).get("islike")==0){
                    //点赞
                    adapter.toggleLike(position,1);
                }else {
                    //取消点赞
                    adapter.toggleLike(position,2);
                }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down always reloads from page 1 with the progress bar shown.
        page = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // page goes up before the request, so the next page is fetched and updateList appends it.
        page++;
        loadData(true);
    }
}
