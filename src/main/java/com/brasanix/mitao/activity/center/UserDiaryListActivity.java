/*
 * Shows another user's profile header above a two-column staggered grid of that user's diary
 * notes, which the server returns 20 per page. A pull-to-refresh resets to page one and reloads
 * both the note list and the profile. Load-more moves to the next page, and a failed load steps
 * back to the previous page. The profile response fills the header and sets userInfo and
 * followState. The follow button reads followState to decide whether to follow or unfollow, and
 * both calls update the header locally once they succeed. The adapter shares diaryList, and item
 * taps map adapter positions back into that list, skipping the header.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.ImageDetailActivity;
import com.brasanix.mitao.adapter.diary.DiaryListAdapter;
import com.brasanix.mitao.adapter.shop.MarginDecoration;
import com.brasanix.mitao.entity.center.OtherUserInfoData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles the header's back, follow and avatar clicks, the refresh and
 * load-more callbacks, and clicks on views inside list items.
 */
public class UserDiaryListActivity extends JGActivityBase implements View.OnClickListener, OnRefreshLoadMoreListener, OnViewClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the "uid" extra. It picks whose notes and profile are loaded and whom follow and
     * unfollow target.
     */
    String userId;
    private List<diaryListInfo.ResultBean> diaryList;

    /**
     * One-based page index sent as "page". onRefresh resets it to 1, onLoadMore raises it before
     * the request, and the failure callbacks lower it again when it is above 1.
     */
    public int pageNumber = 1;
    private StaggeredGridLayoutManager layoutManager;
    private DiaryListAdapter diaryAdapter;

    private View headerView;
    private SimpleDraweeView backgroundImage;
    private ImageView backButton5;
    private SimpleDraweeView headImage;
    private TextView careButton;
    private TextView nicknameView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView noteCountView;
    private String headImageUrl;
    /**
     * Created on the first avatar tap and reused after that. It only ever holds the current avatar
     * URL.
     */
    private ArrayList<String> imagePaths;
    /**
     * Stays 0 until a profile loads, then takes getIsEach. Follow and unfollow set it to 1 and 0
     * after they succeed. onClick follows when it is 0 and unfollows for any other value.
     */
    private int followState;
    /**
     * First record of the profile response. Follow and unfollow adjust its fan count so the header
     * updates without a reload.
     */
    private OtherUserInfoData.ResultBean userInfo;

    /**
     * userId must be read before initView and initData run, and the visibility check must come
     * after initView, because careButton is created there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_userdiarylist);
        userId = getIntent().getStringExtra("uid");
        initView();
        initData();

        // Hides the follow button when this profile belongs to the signed-in user, whose id is
        // stored under "userID".
        if (userId.equals(SharedPrefs.getString2(UserDiaryListActivity.this, "userID"))) {
            careButton.setVisibility(View.GONE);
        } else {
            careButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the refresh layout and list, then builds the profile header and its listeners. The
     * list itself is set up in initData.
     */
    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);

        // Inflated with no parent because initData adds it to the adapter as a header. That makes
        // it adapter position 0.
        headerView = View.inflate(getBaseContext(), R.layout.user_head_layout, null);
        backgroundImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_center_back);
        backButton5 = (ImageView) headerView.findViewById(R.id.imgbtn_userdiary_back);
        headImage = (SimpleDraweeView) headerView.findViewById(R.id.jgSDheadpic);
        careButton = (TextView) headerView.findViewById(R.id.tv_userdiary_care);
        nicknameView = (TextView) headerView.findViewById(R.id.jgTVnickname);
        followCountView = (TextView) headerView.findViewById(R.id.tv_care);
        fansCountView = (TextView) headerView.findViewById(R.id.tv_fans);
        noteCountView = (TextView) headerView.findViewById(R.id.tv_userdiary_value);
        backButton5.setOnClickListener(this);
        careButton.setOnClickListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
        headImage.setOnClickListener(this);
    }

    /**
     * Reapplies the transparent status bar each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        immersionBar
                .statusBarColor(R.color.color_00000000)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Configures the refresh header and footer, the two-column grid, the adapter with the profile
     * header, and item spacing.
     */
    @Override
    protected void initData() {
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(getBaseContext());
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter ballHeader = new BallPulseFooter(getBaseContext());
        refreshLayout.setRefreshFooter(ballHeader);
        refreshLayout.setHeaderHeight(50.0F);
        // loadDiaries and loadUserInfo are only called from the refresh callbacks, so the first
        // data arrives through this automatic refresh.
        refreshLayout.autoRefresh();//自动刷新
        refreshLayout.setEnableHeaderTranslationContent(true);//顶部刷新
        refreshLayout.setEnableLoadMore(true);//底部刷新
        refreshLayout.setOnRefreshLoadMoreListener(this);//刷新监听
        //瀑布流布局
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the grid move items between the two columns to close gaps left by cards of
        // different heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        diaryList = new ArrayList<>();
        // The adapter gets the same diaryList object, so loadDiaries changes that list and then
        // only needs to notify the adapter.
        diaryAdapter = new DiaryListAdapter(R.layout.item_diary_fragment, diaryList, getBaseContext());
        recyclerView.setAdapter(diaryAdapter);
        diaryAdapter.guideShown = true;
        // Because of this header, diaryList index i appears at adapter position i + 1.
        diaryAdapter.addHeaderView(headerView);
        diaryAdapter.getHeaderLayout().setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        // The 10dp value is converted to pixels for the left padding.
        recyclerView.setPadding(ToastUtil.dip2px(getBaseContext(), 10.0F), 0, 0, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        MarginDecoration decoration = new MarginDecoration(getBaseContext());
        decoration.setMarginDp(10);
        recyclerView.addItemDecoration(decoration);
        diaryAdapter.setOnItemClickListener(this);
    }

    //我的日记列表
    public void loadDiaries(final boolean isRefresh) {
        // Requests page pageNumber, 20 notes at a time, for userId. Each callback ends both the
        // refresh and load-more animations, whichever one was running.
        ApiRequest<diaryListInfo> apiRequest = new ApiRequest<diaryListInfo>("api/group/twoGetNewNoteByUser.json"
                , getBaseContext(), new Class[]{diaryListInfo.class}) {
            @Override
            public void onSuccess(diaryListInfo dataList) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A non-empty page replaces the list on page 1 and is appended on later pages, and
                // load-more stays on. An empty page clears the list only when it is page 1, and it
                // turns load-more off. For example, with 45 notes, pages 1 to 3 return 20, 20 and
                // 5 items. Page 4 comes back empty and disables load-more until the next refresh.
                if (dataList.getResult().size() > 0) {
                    if (pageNumber == 1) {
                        diaryList.clear();
                        diaryList.addAll(dataList.getResult());
                    } else {
                        diaryList.addAll(dataList.getResult());
                    }
                    diaryAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(true);

                } else {
                    if (pageNumber == 1) {
                        diaryList.clear();
                    }
                    diaryAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onException(Exception error) {
                super.onException(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Lets the next load-more ask for the same page again. If loading page 3 fails,
                // pageNumber goes back to 2, and onLoadMore raises it to 3 again. Page 1 never
                // drops below 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Exact match on the server message saying the account was signed in on another
                // device. When it matches, the login screen opens.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(UserDiaryListActivity.this);
                }
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }
        };

        apiRequest.addParam("page", pageNumber);
        apiRequest.addParam("limit", 20);
        apiRequest.addParam("uid", userId);
        apiRequest.execute();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The increment comes before the request. The failure callbacks undo it.
        pageNumber++;
        loadDiaries(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refreshing also reloads the profile, so counts and follow state get the latest values.
        pageNumber = 1;
        loadDiaries(true);
        loadUserInfo();
    }

    /**
     * Fetches this user's profile. Only a successful response touches the header.
     */
    private void loadUserInfo() {
        ApiRequest<OtherUserInfoData> apiRequest = new ApiRequest<OtherUserInfoData>("api/personal/queryUserInfo"
                , getBaseContext(), new Class[]{OtherUserInfoData.class}) {
            @Override
            public void onSuccess(OtherUserInfoData data) {
                bindUserInfo(data);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(UserDiaryListActivity.this);
                }
            }
        };
        apiRequest.addParam("uId", userId);
        apiRequest.execute();
    }

    private void bindUserInfo(OtherUserInfoData data) {
        // An empty result leaves the header unchanged, and userInfo stays null. follow and
        // unfollow then change only the follow state, not the fan count.
        if (data.getResult().size() != 0) {
            userInfo = data.getResult().get(0);
            // The avatar URL is sized to the view's current width and height and kept in
            // headImageUrl for the full-screen viewer.
            headImageUrl = AppUtils.appendImageSize(data.getResult().get(0).getHeadImageUrl(), headImage.getWidth(), headImage.getHeight());
            headImage.setImageURI(Uri.parse(headImageUrl));
            // The background also uses the head image URL, sized to the background view.
            String backgroundUrl = AppUtils.appendImageSize(data.getResult().get(0).getHeadImageUrl(), backgroundImage.getWidth(), backgroundImage.getHeight());
            backgroundImage.setImageURI(Uri.parse(backgroundUrl));
            nicknameView.setText(data.getResult().get(0).getNickName());
            // Concatenating with an empty string turns the numeric count into text for the label.
            String fansCount = "" + data.getResult().get(0).getFocusMeCount();
            if (fansCount.isEmpty()) {
                fansCountView.setText("我的粉丝 0");
            } else {
                fansCountView.setText("粉丝 " + fansCount);
            }
            String afferCount = "" + data.getResult().get(0).getMyFocusCount();
            if (afferCount.isEmpty()) {
                followCountView.setText("关注 0");
            } else {
                followCountView.setText("关注 " + afferCount);
            }
            noteCountView.setText("作品" + data.getResult().get(0).getMyNoteCount() + "篇");
            // A value of 1 shows the followed style. Any other value shows the "+关注" button style.
            followState = data.getResult().get(0).getIsEach();
            if (followState == 1) {
                careButton.setText("已关注");
                careButton.setTextColor(getResources().getColor(R.color.white));
                careButton.setBackground(getResources().getDrawable(R.color.color_00000000));
            } else {
                careButton.setText("+关注");
                careButton.setTextColor(getResources().getColor(R.color.color_ff71a0));
                careButton.setBackground(getResources().getDrawable(R.drawable.cornors_ffffff_solid10));
            }
        }
    }

    /**
     * Removes the follow on the server, then lowers the local fan count by one (once a profile has
     * loaded) and shows the unfollowed state without a reload. For example, 12 fans become 11.
     */
    public void unfollow() {
        // Takes effect only after the server confirms. A failed request leaves followState and the
        // header as they were.
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/personal/cancelFocus"
                , getBaseContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // Once this is 0, the next tap on the button calls follow.
                followState = 0;
                if (userInfo != null) {
                    userInfo.setFocusMeCount(userInfo.getFocusMeCount() - 1);
                }
                careButton.setText("+关注");
                careButton.setTextColor(getResources().getColor(R.color.color_ff71a0));
                careButton.setBackground(getResources().getDrawable(R.drawable.cornors_ffffff_solid10));
                if (userInfo != null) {
                    fansCountView.setText("粉丝 " + userInfo.getFocusMeCount());
                }
                ToastUtil.showToast(getBaseContext(), "取消关注成功");
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(UserDiaryListActivity.this);
                }
            }
        };
        // Sends the signed-in user's stored avatar and name. If the stored nickname is empty, the
        // stored phone number is sent as the name. focusOn carries the profile's userId.
        apiRequest.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String userName = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        if (userName.isEmpty()) {
            userName = SharedPrefs.getString2(getBaseContext(), "user_tel");
        }
        apiRequest.addParam("userName", userName);
        apiRequest.addParam("focusOn", userId);
        apiRequest.execute();
    }

    /**
     * Mirror of unfollow. On success it sets followState to 1, raises the fan count by one once a
     * profile has loaded (12 becomes 13), and shows the followed style.
     */
    public void follow() {
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/personal/addFocus",
                getBaseContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // Once this is 1, the next tap on the button calls unfollow.
                followState = 1;
                if (userInfo != null) {
                    userInfo.setFocusMeCount(userInfo.getFocusMeCount() + 1);
                    fansCountView.setText("粉丝 " + userInfo.getFocusMeCount());
                }
                careButton.setText("已关注");
                careButton.setTextColor(getResources().getColor(R.color.white));
                careButton.setBackground(getResources().getDrawable(R.color.color_00000000));
                ToastUtil.showToast(getBaseContext(), "关注成功！");
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(UserDiaryListActivity.this);
                }
            }
        };
        // Sends the same requester fields as unfollow, including the phone-number fallback when
        // the nickname is empty.
        apiRequest.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String userName = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        if (userName.isEmpty()) {
            userName = SharedPrefs.getString2(getBaseContext(), "user_tel");
        }
        apiRequest.addParam("userName", userName);
        apiRequest.addParam("focusOn", userId);
        apiRequest.execute();
    }

    /**
     * Handles the header's three clickable views: back closes the screen, the follow button
     * toggles the follow, and the avatar opens it full screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_userdiary_back:
                this.finish();
                break;
            case R.id.tv_userdiary_care:
                // Users who are not signed in go to the login screen, and no follow request is
                // sent.
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(UserDiaryListActivity.this);
                    return;
                }
                // The choice depends only on followState, which holds the last server-confirmed or
                // loaded value.
                if (followState == 0) {
                    follow();
                } else {
                    unfollow();
                }
                break;
            case R.id.jgSDheadpic:
                // The list is cleared before each use, so the viewer always receives one path: the
                // current headImageUrl. That value stays null until a profile has loaded.
                if (imagePaths == null) {
                    imagePaths = new ArrayList<String>();
                }
                imagePaths.clear();
                imagePaths.add(headImageUrl);
                Intent intent = new Intent(UserDiaryListActivity.this, ImageDetailActivity.class);
                intent.putStringArrayListExtra("pathList", imagePaths);

                // Opens the viewer at the first and only image in the list.
                intent.putExtra("position", 0);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Only the image and gradient views of a card open the note details. Clicks on any other item
     * view are ignored.
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.imgitem_diary_img:
            case R.id.imgitem_diary_gradient: {
                // the adapter's header view takes position 0
                diaryListInfo.ResultBean info = diaryList.get(position - 1);
                // Passes the note's id and creation time as strings, plus its goods code and
                // author id.
                AppUtils.openDiaryDetails(this,
                        String.valueOf(info.getId()),
                        String.valueOf(info.getCreateTime()),
                        info.getGoodsCode(),
                        info.getUserId());
                break;
            }
        }
    }
}
