/*
 * Shows a user's profile header and a paged list of their notes, with the same screen serving both
 * the signed-in user's own profile and other users' profiles. The owner check compares the
 * intent's "uid" extra with the stored "userID", and it decides whether the follow button, the
 * clickable fan and follow counts and the create button appear. Loading starts with the user-info
 * and first-page note requests; each successful note page then triggers a follow-status request.
 * The SwipeRefreshLayout handles pull-to-refresh, while XScrollView's load-more callback advances
 * the shared page counter. Tapping the avatar shows a full-screen image, which a tap on it or the
 * back key hides again.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.ListViewUtil;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.SandLRefresh.JGPullToRefreshView;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.home.UserAnliPlanNewActivity;
import com.brasanix.mitao.adapter.center.CenterItemAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.views.XScrollView;

import java.util.Map;

public class MyCaseListActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, JGLoadListView.LoadListener, JGPullToRefreshView.OnHeaderRefreshListener, JGPullToRefreshView.OnFooterRefreshListener, XScrollView.OnLoadListener {

    /**
     * Selected tab: 0 for the left tab, 1 for the right one; the tab selectors use it to ignore
     * taps on the tab already shown.
     */
    private int tabIndex = 0;
    private XScrollView scrollView;

    private SwipeRefreshLayout refreshLayout;

    private LinearLayout leftTabContent, rightTabContent, topLayout;

    /**
     * One-based page number sent with the notes request; it is reset to 1 on refresh and stepped
     * back by rollBackLoadMore when a load-more request fails.
     */
    private int page = 1;

    private View contentView;

    private TextView nicknameView, fansView, followView, likedView;

    private SimpleDraweeView headAvatar;

    private ImageView focusButton, backButton;

    private RelativeLayout leftTabContainer, rightTabContainer;

    private TextView leftTabText, rightTabText;

    private View leftTabIndicator, rightTabIndicator;

    /**
     * 空状态数据
     */


    private LinearLayout emptyLayout;
    private TextView createButton;
    private JGLoadListView listView;
    /**
     * Replaced in onCreate by the "uid" intent extra, so callers must supply that extra: if it is
     * missing, userId becomes null and the equals call in initView throws.
     */
    private String userId = "0";
    private boolean isFollowing = false;
    private boolean notesLoaded = false;//记录笔记是否已经加载显示过


    /**
     * Never null after showUserInfo, because a null head image URL is stored as ""; the avatar
     * click handler relies on this to skip the full-screen view when there is no image.
     */
    String avatarUrl = "";


    private ImageView bigImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);

        userId = getIntent().getStringExtra("uid");
        initView();
        initData();
    }


    @Override
    protected void initView() {
        findViewById(R.id.layout_topline).setVisibility(View.GONE);
        // The XScrollView's own pull refresh and auto-load are turned off here; refresh goes
        // through the SwipeRefreshLayout, and showNotes turns pull-load on once a page with items
        // has been shown.
        scrollView = (XScrollView) findViewById(R.id.xscrollview);
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        //设置下拉刷新控件样式、动画及监听
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        // The profile and list layout is inflated separately and handed to the scroll view, so
        // views inside it must be found through contentView and not the activity.
        contentView = getLayoutInflater().inflate(R.layout.activity_c_mycaselist, null);
        scrollView.setView(contentView);

        backButton = (ImageView) contentView.findViewById(R.id.jgIVback);
        backButton.setOnClickListener(this);
        headAvatar = (SimpleDraweeView) contentView.findViewById(R.id.jgSDheadpic);
        headAvatar.setOnClickListener(this);
        focusButton = (ImageView) contentView.findViewById(R.id.img_c_docare);
        focusButton.setOnClickListener(this);
        leftTabContainer = (RelativeLayout) contentView.findViewById(R.id.JGleftRL);
        leftTabContainer.setOnClickListener(this);
        rightTabContainer = (RelativeLayout) contentView.findViewById(R.id.JGrightRL);
        rightTabContainer.setOnClickListener(this);

        leftTabText = (TextView) contentView.findViewById(R.id.JGleftTV);
        rightTabText = (TextView) contentView.findViewById(R.id.JGrightTV);

        leftTabIndicator = (View) contentView.findViewById(R.id.JGleftV);
        rightTabIndicator = (View) contentView.findViewById(R.id.JGrightV);
        rightTabIndicator.setVisibility(View.GONE);//隐藏右侧选项卡指示条

        emptyLayout = (LinearLayout) contentView.findViewById(R.id.layout_mycastlist_empty);
        createButton = (TextView) contentView.findViewById(R.id.tv_mycaselist_create);
        leftTabContent = (LinearLayout) contentView.findViewById(R.id.JGleftLL);
        rightTabContent = (LinearLayout) contentView.findViewById(R.id.JGrightLL);

        nicknameView = (TextView) contentView.findViewById(R.id.jgTVnickname);
        fansView = (TextView) contentView.findViewById(R.id.jgTVfans);
        followView = (TextView) contentView.findViewById(R.id.jgTVguanzhu);
        likedView = (TextView) contentView.findViewById(R.id.jgTVbeizan);

        listView = (JGLoadListView) contentView.findViewById(R.id.jgJGLVlist);

        listView.setOnItemClickListener(this);
        createButton.setOnClickListener(this);
        listView.setInterface(this);
        topLayout = (LinearLayout) contentView.findViewById(R.id.layout_mycaselist_top);

        String currentUserId = PrefsHelper.getString(this, "userID");

        // Only the owner gets the fan and follow counts wired to open their lists, and the owner
        // never sees a follow button for themselves.
        if (userId.equals(currentUserId)) {
            focusButton.setVisibility(View.GONE);
            fansView.setOnClickListener(this);
            followView.setOnClickListener(this);
        }

        // Looked up on the activity layout rather than contentView, unlike the other views, and
        // toggled against the refresh layout by onClick and onBackPressed.
        bigImageView = (ImageView) findViewById(R.id.img_notedetails_big1);
        bigImageView.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        loadUserInfo();
        page = 1;
        loadNotes();
    }

    /**
     * 查询用户信息
     */
    public void loadUserInfo() {
        // Fills the header only when the result list has at least one entry; an empty list leaves
        // the previous header text in place.
        ApiRequest<UserInfoData> request = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", false, this, UserInfoData.class) {
            @Override
            public void onSuccess(UserInfoData data) {
                if (data.getResult().size() > 0) {
                    showUserInfo(data);
                }
            }
        };
        request.addParam("uId", userId);
        request.execute();
    }

    private void loadNotes() {
        // Requests up to 10 notes for userId at the current page; isOneself is 1 when viewing
        // one's own profile and 2 otherwise.
        ApiRequest<ReturnLIstData> request = new ApiRequest<ReturnLIstData>("api/group/twoGetNewNoteByUser.json", false, this, ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData data) {
                // The spinner is stopped in every outcome so a failed refresh does not leave it
                // spinning.
                refreshLayout.setRefreshing(false);
                showNotes(data);
                // The follow status is requested after every successful page, including load-more
                // pages, not just once.
                loadFocusStatus();
                notesLoaded = true;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.setRefreshing(false);
                // Both failure paths undo the page advance made by onScrollLoadMore and end the
                // scroll view's load-more state.
                rollBackLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest request) {
                super.onRequestError(request);
                refreshLayout.setRefreshing(false);
                rollBackLoadMore();
            }
        };
        request.addParam("authorId", userId);
        request.addParam("page", page);
        request.addParam("limit", 10);
        if (userId.equals(PrefsHelper.getString(this, "userID"))) {
            request.addParam("isOneself", 1);
        } else {
            request.addParam("isOneself", 2);
        }
        request.execute();
    }

    private void rollBackLoadMore() {
        // Page 1 is never decremented; for example, a failed request for page 3 sets page back to
        // 2, so the next scroll asks for page 3 again.
        if (page > 1) {
            page -= 1;
        }
        scrollView.stopLoadMore();
    }


    private void loadFocusStatus() {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/isFocus", true, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // A true result stores isFollowing as false and shows the icon_center_docare
                // image; a false result does the opposite, and toggleFocus reads this flag to pick
                // its endpoint.
                if (data.isResult()) {
                    //显示关注按钮
                    isFollowing = false;
                    focusButton.setImageResource(R.drawable.icon_center_docare);
                } else {
                    //显示取消关注
                    isFollowing = true;
                    focusButton.setImageResource(R.drawable.icon_center_canclecare);
                }
            }
        };
        request.addParam("focusOn", userId);
        request.execute();
    }

    private void showNotes(ReturnLIstData data) {
        // An empty page 1 switches to the empty layout. An empty later page disables pull-load and
        // shows a toast, and the rows already listed stay.
        if (data.getResult().size() == 0) {
            if (page == 1) {
                leftTabContent.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                topLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
                if (userId.equals(PrefsHelper.getString(this, "userID"))) {
                    createButton.setVisibility(View.VISIBLE);
                }
            } else {
                scrollView.setPullLoadEnable(false);
                ToastUtil.show(this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
            }

        } else {
            // A null adapter means first page or fresh refresh, so a new adapter is built.
            // Otherwise the rows are appended: a first page of 10 followed by a page of 4 makes
            // the label count 14.
            if (noteAdapter == null) {
                if (data.getResult() != null && data.getResult().size() > 0) {
                    //显示笔记列表
                    leftTabContent.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    topLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    noteAdapter = new CenterItemAdapter(this, data.getResult(), R.layout.item_center_moment);
                    listView.setAdapter(noteAdapter);
                    if (noteAdapter.getCount() != 0) {
                        leftTabText.setText("  \u52a8\u6001\u00b7" + noteAdapter.getCount());
                    }
                    // The list lives inside a scroll view, so its height is recalculated after
                    // each change to show all rows.
                    ListViewUtil.adjustHeight(listView);
                    scrollView.setPullLoadEnable(true);
                } else {
                    //显示空视图
                    scrollView.setPullLoadEnable(false);
                    leftTabContent.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    topLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
                    if (userId.equals(PrefsHelper.getString(this, "userID"))) {
                        createButton.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                topLayout.setBackgroundColor(getResources().getColor(R.color.white));
                leftTabContent.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                noteAdapter.addItems(data.getResult());
                leftTabText.setText("  \u52a8\u6001\u00b7" + noteAdapter.getCount());
                ListViewUtil.adjustHeight(listView);
                scrollView.setPullLoadEnable(true);
            }
        }
    }

    private void showUserInfo(UserInfoData data) {
        try {
            // Only the first result entry is used. A null anywhere in the chain throws
            // NullPointerException, and the empty catch leaves any fields not yet set with their
            // old values.
            String url = data.getResult().get(0).getHeadImageUrl();
            avatarUrl = url == null ? "" : url;
            headAvatar.setImageURI(Uri.parse(avatarUrl));
            nicknameView.setText(data.getResult().get(0).getNickName());
            fansView.setText(data.getResult().get(0).getFocusMeCount() + "  \u7c89\u4e1d");
            followView.setText(data.getResult().get(0).getMyFocusCount() + "  \u5173\u6ce8");
            likedView.setText(data.getResult().get(0).getMyLike() + "  \u88ab\u8d5e");
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.JGleftRL:
                selectLeftTab();
                break;
            case R.id.JGrightRL:
                selectRightTab();
                break;
            case R.id.jgIVback:
                finish();
                break;
            case R.id.jgSDheadpic:
                Logger.debug("headUrl===" + avatarUrl);
                // With a non-empty URL, the refresh layout is hidden and disabled while Glide
                // loads the avatar into the full-screen image view, showing the placeholder until
                // it arrives.
                if (!avatarUrl.isEmpty()) {
                    bigImageView.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(false);
                    refreshLayout.setVisibility(View.GONE);
                    com.bumptech.glide.Glide.with(MyCaseListActivity.this)
                            .load(avatarUrl)
                            .dontAnimate()
                            .placeholder(R.drawable.video_loading_full)
                            .into(bigImageView);
                    headAvatar.setFocusable(true);
                    headAvatar.setFocusableInTouchMode(true);
                }
                break;
            case R.id.jgTVfans:
                ActivityNavigator.open(this, MyFansActivity.class, false, true);
                break;
            case R.id.jgTVguanzhu:
                ActivityNavigator.open(this, MyKeepActivity.class, false, true);
                break;
            case R.id.img_c_docare:
                toggleFocus();
                break;
            case R.id.tv_mycaselist_create:
                // Sends the user to MainActivity with "jumptowhere" set to "0".
                ActivityNavigator.open(this, MainActivity.class, true, true, "jumptowhere", "0");
                break;
            case R.id.img_notedetails_big1:
                // A tap on the full-screen image undoes the avatar click, showing and re-enabling
                // the refresh layout.
                bigImageView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }


    /**
     * 关注或取消关注
     */
    public void toggleFocus() {
        // The endpoint follows the current isFollowing flag, so the flag must come from
        // loadFocusStatus or an earlier toggle.
        String focusUrl = "";
        if (isFollowing) {
            focusUrl = "api/personal/cancelFocus";
        } else {
            focusUrl = "api/personal/addFocus";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(focusUrl, false, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // After success, the header is reloaded to pick up new counts, and the flag and
                // icon are flipped locally without asking for the status again.
                loadUserInfo();
                if (isFollowing) {
                    isFollowing = false;
                    focusButton.setImageResource(R.drawable.icon_center_docare);
                } else {
                    isFollowing = true;
                    focusButton.setImageResource(R.drawable.icon_center_canclecare);
                }
            }
        };
        request.addParam("headImageUrl", SharedPrefs.getString(MyCaseListActivity.this, "user_headimage"));
        String nickname = SharedPrefs.getString(MyCaseListActivity.this, "user_nickname");
        // The caller's name falls back to the stored "user_tel" value when the stored nickname is
        // empty.
        request.addParam("userName", nickname.isEmpty() ? SharedPrefs.getString(MyCaseListActivity.this, "user_tel") : nickname);

        request.addParam("focusOn", userId);
        request.execute();
    }

    private void selectLeftTab() {
        // Each tab selector does nothing when its tab is already selected; otherwise it swaps text
        // colours, indicators and content panels.
        if (tabIndex != 0) {
            tabIndex = 0;
            leftTabText.setTextColor(getResources().getColor(R.color.color_green));
            leftTabIndicator.setVisibility(View.VISIBLE);
            rightTabText.setTextColor(getResources().getColor(R.color.black));
            rightTabIndicator.setVisibility(View.GONE);

            leftTabContent.setVisibility(View.VISIBLE);
            rightTabContent.setVisibility(View.GONE);
        }
    }

    private void selectRightTab() {
        if (tabIndex != 1) {
            tabIndex = 1;

            rightTabText.setTextColor(getResources().getColor(R.color.color_green));
            rightTabIndicator.setVisibility(View.VISIBLE);
            leftTabText.setTextColor(getResources().getColor(R.color.black));
            leftTabIndicator.setVisibility(View.GONE);

            rightTabContent.setVisibility(View.VISIBLE);
            leftTabContent.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the list view's load listener; it only ends the list's loading state after 100 ms
     * and fetches nothing. Paging happens in onScrollLoadMore.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.finishLoad();
            }
        }, 100);

    }

    private CenterItemAdapter noteAdapter;
    /**
     * Request code for the note details screen; onActivityResult checks only the result code.
     */
    private final static int REQUEST_CODE = 200;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // Rows are maps whose "relationType" and "relationId" values must parse as integers;
        // Integer.valueOf and parseInt throw NumberFormatException otherwise.
        Map<String, Object> item = (Map<String, Object>) arg0.getItemAtPosition(arg2);
        int relationType = Integer.valueOf(item.get("relationType").toString());
        switch (relationType) {
            case 1:
                // Type 1 passes the report id through the static AppConfig field, not an intent
                // extra, before opening HealthReportActivity.
                AppConfig.healthReportId = item.get("relationId").toString();
                ActivityNavigator.open(this, HealthReportActivity.class, false, true, "uid", userId);
                break;
            case 2:
                // Type 2 records the row position so onActivityResult can tell a note was opened
                // from this list.
                clickedPosition = arg2;
                int noteId = Integer.parseInt(item.get("relationId").toString());
                startActivityForResult(new Intent(this, NewNoteDetailsActivity.class).putExtra("noteId", noteId), REQUEST_CODE);
                break;
            case 3:
                ActivityNavigator.open(this, UserAnliPlanNewActivity.class, false, true, "planId", Integer.parseInt(item.get("relationId").toString()));
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes showNotes build a new list instead of appending; initData
        // also resets page to 1.
        noteAdapter = null;
        initData();
    }

    @Override
    public void onScrollLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails.
        page++;
        loadNotes();
    }

    @Override
    public void onFooterRefresh(JGPullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(JGPullToRefreshView view) {

    }

    /**
     * -1 until a note row is tapped; onActivityResult reloads only when it is 0 or more.
     */
    private int clickedPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 103:
                // Result code 103 with a note opened from this list triggers a full reload from
                // page 1 with a new adapter.
                if (clickedPosition >= 0) {
                    noteAdapter = null;
                    page = 1;
                    initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With the full-screen avatar showing, back only hides it and restores the refresh layout;
        // otherwise the activity handles back normally.
        if (bigImageView.getVisibility() == View.VISIBLE) {
            bigImageView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

}
