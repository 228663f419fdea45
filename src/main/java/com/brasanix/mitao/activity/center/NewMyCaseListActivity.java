/*
 * Shows one user's profile page: a header with avatar, nickname and fan, follow and like counts, a
 * follow button, and a paged list of that user's posts inside a scroll view. Tapping the avatar
 * opens it full size. onCreate reads the "uid" extra and builds the views. initData then sends the
 * profile request and the first list request, and each successful list page triggers a
 * follow-state query. pageNum and dataList are shared by the refresh, load-more and binding code.
 * dataList is the very list the adapter shows, so it is changed in place and followed by
 * notifyDataSetChanged. Whether uid matches the stored "userID" selects the own-profile variant
 * throughout.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.home.UserAnliPlanNewActivity;
import com.brasanix.mitao.adapter.center.MycaseListAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewMyCaseListActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {

    private XScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;

    private View headerView;
    private SimpleDraweeView headPic;
    private TextView nicknameText, fansText, followText, likeText, dynamicCountText;
    private ImageView careImage, bigImage;
    private LinearLayout emptyLayout;
    private TextView createButton;

    private RecyclerView recyclerView;
    private MycaseListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and appended in place, never replaced, so
     * the adapter keeps reading the same object.
     */
    private List<Map<String, Object>> dataList;

    /**
     * Whether the viewer follows this user, as last set by loadFocusState or a toggle; it picks
     * the cancel or add endpoint in toggleFocus.
     */
    private boolean isFocused = false;
    /**
     * 1-based page of the post list: reset to 1 on refresh, advanced by load-more and stepped back
     * when a request fails.
     */
    private int pageNum = 1;
    private String uid;
    /**
     * Row of the last tapped note-type item (relationType 2).
     */
    private int clickedPosition;
    /**
     * Stays empty until a profile loads with a non-null avatar URL; while empty, tapping the
     * avatar does nothing.
     */
    private String headImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentLayout(R.layout.layout_xscrollview);
            // uid must be present, because initView and loadNoteList call uid.equals on it. Any
            // exception in this block is caught and ignored, leaving the screen only partly built.
            uid = getIntent().getStringExtra("uid");
            initView();
            initData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_topline).setVisibility(View.GONE);
        scrollView = (XScrollView) findViewById(R.id.xscrollview);
        // The scroll view's own pull-to-refresh and load-more start off. Refresh goes through the
        // SwipeRefreshLayout, and bindNoteList switches load-more on once a page arrives.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),
                getResources().getColor(R.color.color_31D2D0));

        // The profile header and the post list come from one inflated layout placed inside the
        // scroll view, so the list scrolls with the header.
        headerView = getLayoutInflater().inflate(R.layout.activity_mycaselist_new, null);
        scrollView.setView(headerView);

        headerView.findViewById(R.id.imgbtn_mycase_back).setOnClickListener(this);
        headPic = (SimpleDraweeView) headerView.findViewById(R.id.jgSDheadpic);
        headPic.setOnClickListener(this);
        nicknameText = (TextView) headerView.findViewById(R.id.jgTVnickname);
        careImage = (ImageView) headerView.findViewById(R.id.img_c_docare);
        careImage.setOnClickListener(this);
        fansText = (TextView) headerView.findViewById(R.id.jgTVfans);
        followText = (TextView) headerView.findViewById(R.id.jgTVguanzhu);
        likeText = (TextView) headerView.findViewById(R.id.jgTVbeizan);
        dynamicCountText = (TextView) headerView.findViewById(R.id.JGleftTV);
        // The full-size avatar view is looked up in the activity layout, not the header; onClick
        // shows it while hiding refreshLayout.
        bigImage = (ImageView) findViewById(R.id.img_notedetails_big1);
        bigImage.setOnClickListener(this);

        emptyLayout = (LinearLayout) headerView.findViewById(R.id.layout_mycastlist_empty);
        createButton = (TextView) headerView.findViewById(R.id.tv_mycaselist_create);
        createButton.setOnClickListener(this);

        recyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_mycaselist);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecorationSelf sImgItemDecoration = new DividerItemDecorationSelf(this, LinearLayoutManager.HORIZONTAL,
                DisplayUtil.dpToPx(this, 1.0F), getResources().getColor(R.color.color_mainbg));
        recyclerView.addItemDecoration(sImgItemDecoration);
        dataList = new ArrayList<>();
        adapter = new MycaseListAdapter(this, dataList);
        // Set before the adapter is attached, since RecyclerView rejects a stable-id change once
        // the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        String myUid = PrefsHelper.getString(this, "userID");
        // On one's own profile the follow button is hidden (INVISIBLE, so it keeps its space) and
        // the fan and follow counts become links; for other users those counts get no click
        // listener.
        if (uid.equals(myUid)) {
            careImage.setVisibility(View.INVISIBLE);
            fansText.setOnClickListener(this);
            followText.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        loadUserInfo();
        // Starting at page 1 makes bindNoteList replace dataList rather than append to it.
        pageNum = 1;
        loadNoteList();
    }

    /**
     * Fills the header from the first entry of the result and turns a null avatar URL into "". A
     * NullPointerException from any missing part is caught, so fields set before it keep their new
     * values and later ones stay as they were.
     */
    private void bindUserInfo(UserInfoData result) {
        try {
            String url = result.getResult().get(0).getHeadImageUrl();
            headImageUrl = url == null ? "" : url;
            headPic.setImageURI(Uri.parse(headImageUrl));
            nicknameText.setText(result.getResult().get(0).getNickName());
            fansText.setText(result.getResult().get(0).getFocusMeCount() + "  粉丝");
            followText.setText(result.getResult().get(0).getMyFocusCount() + "  关注");
            likeText.setText(result.getResult().get(0).getMyLike() + "  被赞");
        } catch (NullPointerException e) {

        }
    }

    private void bindNoteList(ReturnLIstData result) {
        // Stops every loading indicator first and turns load-more on. Only the empty-page branches
        // turn it back off, so paging stops only when a page comes back empty, not when it is
        // shorter than the 20-item limit.
        refreshLayout.setRefreshing(false);
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
        scrollView.setPullLoadEnable(true);
        if (result.getResult().size() == 0) {
            // An empty first page means the user has no posts: the list is swapped for the empty
            // layout with a count of 0, and the create button shows only on one's own profile.
            if (pageNum == 1) {
                scrollView.setPullLoadEnable(false);
                dynamicCountText.setText("  动态· " + 0);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                String myUid = PrefsHelper.getString(this, "userID");
                if (uid.equals(myUid)) {
                    createButton.setVisibility(View.VISIBLE);
                } else {
                    createButton.setVisibility(View.GONE);
                }
            } else {
                // An empty later page marks the end: the count stays at the number already loaded
                // and load-more is disabled.
                dynamicCountText.setText("  动态· " + dataList.size() + "");
                scrollView.setPullLoadEnable(false);
                ToastUtil.show(this, "暂无更多内容");
            }
        } else {
            // Page 1 replaces the contents, so a refresh discards older pages; later pages append.
            // For example, 20 items on page 1 and 5 on page 2 give a count of 25.
            if (pageNum == 1) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                dataList.clear();
                dataList.addAll(result.getResult());
            } else {
                dataList.addAll(result.getResult());
            }
            adapter.notifyDataSetChanged();
            dynamicCountText.setText("  动态· " + dataList.size() + "");
        }
    }

    /**
     * Queries the profile for uid and calls bindUserInfo only when the result list is non-empty.
     * It is also called after a follow change so the counts are refreshed.
     */
    public void loadUserInfo() {
        ApiRequest<UserInfoData> request = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", false, getApplicationContext(), UserInfoData.class) {

            @Override
            public void onSuccess(UserInfoData result) {
                if (result.getResult().size() > 0) {
                    bindUserInfo(result);
                }
            }
        };
        request.addParam("uId", uid);
        request.execute();
    }

    /**
     * Requests page pageNum of uid's posts, 20 per page, with isOneself 1 on one's own profile and
     * 2 otherwise; callers set pageNum before calling.
     */
    private void loadNoteList() {
        ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/group/twoGetNewNoteByUser.json", false, this, ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData result) {
                refreshLayout.setRefreshing(false);
                bindNoteList(result);
                // The follow state is re-queried after every successful page, load-more pages
                // included.
                loadFocusState();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.setRefreshing(false);
                // On failure the spinner stops and any load-more page number is undone, so the
                // next attempt asks for the same page again.
                rollBackLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.setRefreshing(false);
                rollBackLoadMore();
            }
        };

        request.addParam("authorId", uid);
        request.addParam("page", pageNum);
        request.addParam("limit", 20);
        String myUid = PrefsHelper.getString(this, "userID");
        if (uid.equals(myUid)) {
            request.addParam("isOneself", 1);
        } else {
            request.addParam("isOneself", 2);
        }
        request.execute();

    }

    /**
     * Undoes the increment made by onLoadMore without going below 1. A failed refresh stays on
     * page 1, while a failed page 3 goes back to 2.
     */
    private void rollBackLoadMore() {
        if (pageNum > 1) {
            pageNum -= 1;
        }
        scrollView.stopLoadMore();
    }

    /**
     * A true result clears isFocused and shows icon_center_docare; a false one sets it and shows
     * icon_center_canclecare. Failures leave the previous state in place.
     */
    private void loadFocusState() {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/isFocus", true, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if (result.isResult()) {
                    isFocused = false;
                    careImage.setImageResource(R.drawable.icon_center_docare);
                } else {
                    isFocused = true;
                    careImage.setImageResource(R.drawable.icon_center_canclecare);
                }
            }
        };
        request.addParam("focusOn", uid);
        request.execute();
    }

    /**
     * Picks cancel or add from isFocused as it stands at call time. State and icon flip only in
     * onSuccess, after which the profile is reloaded for fresh counts and UserEventMessage 6 is
     * posted after a cancel, 5 after an add.
     */
    public void toggleFocus() {
        String url;
        if (isFocused) {
            url = "api/personal/cancelFocus";
        } else {
            url = "api/personal/addFocus";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url, false, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                loadUserInfo();
                if (isFocused) {
                    isFocused = false;
                    careImage.setImageResource(R.drawable.icon_center_docare);
                    EventBus.getDefault().post(new UserEventMessage(6));
                } else {
                    isFocused = true;
                    careImage.setImageResource(R.drawable.icon_center_canclecare);
                    EventBus.getDefault().post(new UserEventMessage(5));
                }
            }
        };
        String headimage = SharedPrefs.getString(this, "user_headimage");
        String nname = SharedPrefs.getString(this, "user_nickname");
        request.addParam("headImageUrl", headimage);
        // Falls back to the stored "user_tel" when the stored nickname is empty.
        request.addParam("userName", (nname.isEmpty() ? SharedPrefs.getString(this, "user_tel") : nname));
        request.addParam("focusOn", uid);
        request.execute();
    }


    @Override
    public void onRefresh() {
        pageNum = 1;
        loadNoteList();
    }


    @Override
    public void onLoadMore() {
        // The page number advances before the request and is rolled back if the request fails.
        pageNum += 1;
        loadNoteList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgSDheadpic:
                Logger.log("headUrl===" + headImageUrl);
                // Opens only once a non-empty avatar URL has loaded. The swipe layout underneath
                // is hidden and disabled, and tapping the big image or pressing back reverses
                // both.
                if (!headImageUrl.isEmpty()) {
                    bigImage.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(false);
                    refreshLayout.setVisibility(View.GONE);
                    com.bumptech.glide.Glide.with(this).load(headImageUrl).dontAnimate().placeholder(R.drawable.video_loading_full).into(bigImage);
                    headPic.setFocusable(true);
                    headPic.setFocusableInTouchMode(true);
                }
                break;
            case R.id.jgTVfans:
                // This case and the next fire only on one's own profile, the only case where
                // initView registers these listeners.
                ActivityNavigator.startActivity(this, MyFansActivity.class, false, true);
                break;
            case R.id.jgTVguanzhu:
                ActivityNavigator.startActivity(this, MyKeepActivity.class, false, true);
                break;
            case R.id.img_c_docare:
                // The follow button is INVISIBLE on one's own profile, and this check stops a tap
                // there from toggling.
                if (careImage.getVisibility() == View.VISIBLE) {
                    toggleFocus();
                }
                break;
            case R.id.tv_mycaselist_create:
                ActivityNavigator.startActivity(this, MainActivity.class, true, true, "jumptowhere", "0");
                break;
            case R.id.imgbtn_mycase_back:
                finish();
                break;
            case R.id.img_notedetails_big1:
                bigImage.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(true);
                break;
        }
    }

    @Override
    public void onViewClick(View view, int position) {
        // Dispatches on the row's relationType. Type 1 stores relationId in the static
        // AppConfig.relationId before opening the health report. Type 2 records the row and opens
        // the note for a result with request code 200. Type 3 opens the plan, and any other type
        // does nothing. relationType, and relationId for types 2 and 3, must be present and
        // numeric or toString/parseInt throws.
        Map<String, Object> data = dataList.get(position);
        switch (Integer.valueOf(data.get("relationType").toString())) {
            case 1:
                AppConfig.relationId = data.get("relationId").toString();
                ActivityNavigator.startActivity(this, HealthReportActivity.class, false, true, "uid", uid);
                break;
            case 2:
                clickedPosition = position;
                int relationId = Integer.parseInt(data.get("relationId").toString());
                startActivityForResult(new Intent(this, NewNoteDetailsActivity.class).putExtra("noteId", relationId), 200);
                break;
            case 3:
                ActivityNavigator.startActivity(this, UserAnliPlanNewActivity.class, false, true, "planId", Integer.parseInt(data.get("relationId").toString()));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size avatar and restores the swipe layout; only when it is
        // not shown does the activity close.
        if (bigImage.getVisibility() == View.VISIBLE) {
            bigImage.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        } else {
            super.onBackPressed();
        }
    }
}
