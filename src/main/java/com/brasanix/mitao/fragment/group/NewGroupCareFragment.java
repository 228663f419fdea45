/*
 * Shows the notes feed of followed users inside an XScrollView, 10 per page, with pull-to-refresh,
 * load-more, and an empty-state view when page 1 is empty. onCreateView inflates and wires the
 * scroll view once and returns the same view on later calls. onViewCreated then builds the inner
 * RecyclerView, a fresh items list and adapter, and loads page 1. The shared page field is reset
 * by onRefresh and advanced by onLoadMore before loadNotes runs, and addNotes reads it to replace
 * or append rows. Clicks on a row open the note's details for a result, open the author's diary
 * list, or toggle a like through the adapter.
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
import com.brasanix.mitao.adapter.group.GroupNewIndexListAdapter;
import com.brasanix.mitao.entity.group.RealInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnItemTouchListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.LGNineGrideView;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewGroupCareFragment extends Fragment implements  OnItemTouchListener, OnViewClickListener, XScrollView.OnLoadListener {

    private View                           contentView;
    private XScrollView scrollView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private RecyclerView                recyclerView;
    /**
     * Rebuilt in onViewCreated and handed to the adapter there; it is changed only in place
     * afterwards.
     */
    public List<RealInfo.result>        items;
    private GroupNewIndexListAdapter adapter;
    private int                         page                   = 1;
    private int groupId                        = 93;

    // 当前点击列表项的位置
    private int                         clickedPosition;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once; later calls return the cached view, so the scroll view
        // and empty-state fields keep pointing at that first inflation.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_xscrollview, container, false);
            scrollView = (XScrollView) contentView.findViewById(R.id.xscrollview);
            scrollView.setPullRefreshEnable(true);
            // Load-more starts off and is turned on only after a full page arrives.
            scrollView.setPullLoadEnable(false);
            scrollView.setAutoLoadEnable(false);
            scrollView.setIXScrollViewListener(this);
            this.emptyLayout = (LinearLayout) contentView.findViewById(R.id.layout_g_knows_empty);
            this.emptyImage = (ImageView) contentView.findViewById(R.id.img_g_knows_empty);
            this.emptyText = (TextView) contentView.findViewById(R.id.tv_g_knows_empty);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list sits in a separate layout set as the scroll view's content, with that layout's
        // top section hidden.
        View centerV = getActivity().getLayoutInflater().inflate(R.layout.fragment_newgroup_index, null);
        scrollView.setView(centerV);
        centerV.findViewById(R.id.layout_g_top).setVisibility(View.GONE);
        recyclerView = (RecyclerView) centerV.findViewById(R.id.recycler_newgroup_index);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<>();
        adapter = new GroupNewIndexListAdapter(getActivity(), items);
        adapter.setItemClickListener(this);
        adapter.setNineGridListener(this);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the enclosing XScrollView does the scrolling, and the cache
        // size lets RecyclerView keep every off-screen row view instead of recycling it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(Integer.MAX_VALUE);
        DividerItemDecorationSelf decorationY = new DividerItemDecorationSelf(getActivity(), 0, 30, ContextCompat.getColor(getActivity(), R.color.color_lightgray));
        recyclerView.addItemDecoration(decorationY);

        // The initial load passes false for requesOnScroll, while the pull gestures pass true.
        page = 1;
        loadNotes(false);
    }

    // 加载关注的动态
    private void loadNotes(final boolean requesOnScroll) {
        // requesOnScroll and the current page are passed to the request constructor as they are.
        String url = "api/sys/common/meetao_note-byuserdynamic-action.json";
        ApiRequest<RealInfo> apiRequest = new ApiRequest<RealInfo>(false, requesOnScroll, page, url, getActivity(),  RealInfo.class){
            @Override
            public void onSuccess(RealInfo result){
                // Every success first hides the empty view, ends both indicators, stamps the
                // refresh time and re-enables pull-to-refresh.
                emptyLayout.setVisibility(View.GONE);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                scrollView.setPullRefreshEnable(true);

                if(result.getResult() != null && result.getResult().size() > 0) {
                    try{
                        addNotes(result);
                        // With limit 10, a full page of 10 keeps load-more on; a page of 7 marks
                        // the end and turns it off.
                        if(result.getResult().size() >= 10) {
                            scrollView.setPullLoadEnable(true);
                        } else {
                            scrollView.setPullLoadEnable(false);
                        }
                    } catch(Exception e) {

                    }
                } else {
                    // An empty page 1 clears the rows shown and shows the empty view. An empty
                    // later page leaves the rows and turns load-more off.
                    if(page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        // 没有数据至为空
                        emptyImage.setBackgroundResource(R.drawable.empty_comment);
                        emptyText.setText("亲~当前没有关注动态哦！");
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    scrollView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();

                // Only an exact match with the server's message about a login on another device
                // sends the user to the login screen; other errors just stop the indicators.
                if(error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };

        // The limit of 10 matches the size check of 10 in onSuccess.
        apiRequest.addParam("limit", 10);
        Logger.log("page" + page);
        apiRequest.addParam("page", page);
        if(Build.VERSION.SDK_INT >= 3) {
            apiRequest.execute();
        }
    }

    /**
     * Page 1 replaces the rows and later pages append, e.g. a page 2 of 10 after a full page 1
     * gives 20 rows; the adapter is then notified of the whole change.
     */
    private void addNotes(RealInfo result) {
        if(page == 1) {
            items.clear();
            items.addAll(result.getResult());
        } else {
            items.addAll(result.getResult());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(View view, int position) {
        Intent intent;
        switch (view.getId()) {
            case R.id.img_groupcoment_head:
                AppUtils.openMyDiaryList(getActivity(), items.get(position).getUserId());
                break;
            case R.id.layout_recommend_item:
                // The row, video view and play icon all open the same details screen, with the
                // note id under request code 1, and remember the row in clickedPosition.
                clickedPosition = position;
                intent = new Intent(getActivity(), NewNoteDetailsActivity.class);
                intent.putExtra("noteId", items.get(position).getId());
                startActivityForResult(intent, 1);
                break;
            case R.id.videoview_item:
                clickedPosition = position;
                intent = new Intent(getActivity(), NewNoteDetailsActivity.class);
                intent.putExtra("noteId", items.get(position).getId());
                startActivityForResult(intent, 1);
                break;
            case R.id.imgplay_recommend_item:
                clickedPosition = position;
                intent = new Intent(getActivity(), NewNoteDetailsActivity.class);
                intent.putExtra("noteId", items.get(position).getId());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_newnote_prise:
                // An islike of 0 asks the adapter for code 1 and any other value for code 2; the
                // adapter interprets these codes.
                if(items.get(position).getIslike() == 0) {
                    adapter.toggleLike(position, 1);
                } else {
                    adapter.toggleLike(position, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so addNotes replaces the rows.
        page = 1;
        loadNotes(true);
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting so addNotes appends the new page.
        page = page + 1;
        loadNotes(true);
    }

    @Override
    public void onItemTouch(View view, int position, int subposition) {
        switch (view.getId()) {
            case R.id.layout_recommend_image:
                LGNineGrideView inner_image = (LGNineGrideView) recyclerView.getChildAt(subposition).findViewById(R.id.layout_recommend_image);
                MainActivity activity = (MainActivity) getActivity();
                break;
            default:
                break;
        }
    }
}
