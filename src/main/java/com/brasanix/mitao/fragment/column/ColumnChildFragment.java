/*
 * Shows the column home screen titled "课堂": a pull-to-refresh XScrollView holds a vertical list of
 * live and video items, a horizontal series list, and a banner that rotates through upcoming
 * shows. loadIndex sends tagId, haveLive and two page counters, and the server response writes
 * those counters and haveLive back. When both counters come back as 1, the list is replaced and
 * the banner restarted; otherwise rows are appended. The banner loops through Handler message 10
 * every three seconds, until onRefresh, a banner click or onDestroyView clears the pending
 * messages. Item clicks open the live or VOD players, or toggle follow state. updateFocusState
 * applies a follow change to every row of that user, including one reported back from a player
 * through onActivityResult.
 */
package com.brasanix.mitao.fragment.column;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.column.LiveRemindActivity;
import com.brasanix.mitao.activity.column.SearchColumnActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.adapter.column.ColumnIndexListAdapter;
import com.brasanix.mitao.adapter.column.ColumnVideoOtherAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.column.ColumnIndex;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.tencent.linkmic.TCLinkMicLivePlayActivity;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class ColumnChildFragment extends Fragment implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {

    private View rootView;
    private Context context;

    /**
     * Sent unchanged with every index request; nothing in this class changes it.
     */
    private String tagId = "999999";
    /**
     * videoPage and livePage are overwritten by each successful response. When both are 1,
     * showLiveList replaces the list and the success callback reloads the banner.
     */
    private int videoPage = 1;//分页
    private int livePage = 1;//分页
    /**
     * Decides which counter onLoadMore advances: "no" advances videoPage, "yes" advances livePage,
     * and any other value advances neither.
     */
    private String haveLive = "yes";//分页信息

    private RecyclerView indexList;
    private ColumnIndexListAdapter indexAdapter;

    private ColumnVideoOtherAdapter videoOtherAdapter;
    private LinearLayout indexTopLayout;
    private LinearLayout videoOtherLayout;//系列视频列表的父容器

    private RecyclerView videoOtherList;

    /**
     * This is the list handed to indexAdapter. Code here changes it in place and then calls
     * notifyDataSetChanged or notifyItemChanged.
     */
    private List<ColumnIndex.result.videoList> liveList;
    /**
     * Handed to videoOtherAdapter, and read by position when a series row is clicked.
     */
    private List<ColumnIndex.result.seriesList> seriesList;
    /**
     * Set only by showForeShow when the server sends a non-empty list. It is read at foreShowIndex
     * by the banner, the banner click and the booking button.
     */
    private List<ColumnIndex.result.foreShowList> foreShowList;//展映列表数据
    private LinearLayout foreShowLayout;
    private ImageView foreShowHead;
    private TextView foreShowTitle;
    private TextView foreShowTime;
    private TextView foreShowDoButton;
    private Animation inAnimation;
    private Animation outAnimation;
    private XScrollView scrollView;
    private View innerView;
    private ImageButton rightButton;
    /**
     * Index of the banner item on screen. It resets to 0 with each new list and wraps to 0 in the
     * handler after the last item.
     */
    private int foreShowIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so inflation and initViews run once per fragment instance. Later
        // calls return the same view, and the lists and page counters are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lanmu, container, false);
            // Must be set before initViews, which passes context to ContextCompat.getColor for the
            // divider.
            context = getActivity();
            TextView textView = (TextView) rootView.findViewById(R.id.tv_toptitle_center);
            textView.setText("课堂");
            rightButton = (ImageButton) rootView.findViewById(R.id.btn_toptitle_right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            Logger.log("onCreateView");


            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("onActivityCreated");
    }

    public void initViews() {
        scrollView = (XScrollView) rootView.findViewById(R.id.xscrollview);
        // Pull-to-load stays off until showLiveList sees a non-empty page.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        // The scroll content is inflated without a parent and handed to the scroll view via
        // setView. All lookups below therefore search innerView, not rootView.
        innerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_lanmuofone, null);
        scrollView.setView(innerView);

        indexTopLayout = (LinearLayout) innerView.findViewById(R.id.layout_column_index_top);
        videoOtherLayout = (LinearLayout) innerView.findViewById(R.id.layout_column_video_other);
        videoOtherLayout.setVisibility(View.GONE);


        indexList = (RecyclerView) innerView.findViewById(R.id.recycler_l_index);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        indexList.setLayoutManager(manager);
        // With nested scrolling off, the list does not take focus or scroll by itself inside
        // XScrollView, which does the scrolling.
        indexList.setFocusable(false);
        indexList.setNestedScrollingEnabled(false);
        liveList = new ArrayList<>();
        indexAdapter = new ColumnIndexListAdapter(getActivity(), liveList);
        indexList.setAdapter(indexAdapter);
        indexAdapter.setClickListener(this);
        DividerItemDecorationSelf decorationSelf = new DividerItemDecorationSelf(getActivity(), 0, 30, ContextCompat.getColor(context, R.color.color_lightgray));
        indexList.addItemDecoration(decorationSelf);

        initForeShowViews();

        videoOtherList = (RecyclerView) innerView.findViewById(R.id.recycler_l_video_other);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoOtherList.setLayoutManager(manager1);
        videoOtherList.setFocusable(false);
        videoOtherList.setNestedScrollingEnabled(false);
        seriesList = new ArrayList<>();
        videoOtherAdapter = new ColumnVideoOtherAdapter(getActivity(), seriesList);
        videoOtherList.setAdapter(videoOtherAdapter);
        videoOtherAdapter.setClickListener(this);
        DividerItemDecorationSelf decorationSelf1 = new DividerItemDecorationSelf(getActivity(), 1, 20, android.R.color.white);
        videoOtherList.addItemDecoration(decorationSelf1);

        // Counters are reset before the first load. Only this call passes cache as false; refresh
        // and load-more pass true.
        videoPage = 1;
        livePage = 1;
        haveLive = "yes";
        loadIndex(false);

    }

    private void initForeShowViews() {
        inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slice_in_bottom);
        outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slice_out_top);
        foreShowLayout = (LinearLayout) innerView.findViewById(R.id.layout_column_index_foreshow);
        foreShowLayout.setVisibility(View.GONE);
        foreShowHead = (ImageView) innerView.findViewById(R.id.img_column_foreshow_head);
        foreShowTitle = (TextView) innerView.findViewById(R.id.tv_column_foreshow_title);
        foreShowTime = (TextView) innerView.findViewById(R.id.tv_column_foreshow_time);
        foreShowDoButton = (TextView) innerView.findViewById(R.id.tv_column_foreshow_do);
        foreShowDoButton.setOnClickListener(this);
        foreShowLayout.setOnClickListener(this);
    }

    /**
     * 获取首页信息
     */
    private void loadIndex(boolean cache) {
        // livePage + videoPage is 2 only when both are 1, so the value handed to the constructor
        // is 1 on the first page and 10 otherwise. For example, livePage 2 and videoPage 1 gives
        // 10. The "limit" parameter sent is 10 in every case.
        int limit = livePage + videoPage == 2 ? 1 : 10;
        ApiRequest<ColumnIndex> request = new ApiRequest<ColumnIndex>(true, cache, limit, "api/videoColumn/queryVideoIndex", getActivity(), ColumnIndex.class) {
            @Override
            public void onSuccess(ColumnIndex result) {
                if (result != null) {
                    // The server decides the next counters and haveLive, and onLoadMore increments
                    // from these stored values.
                    haveLive = result.getResult().getHaveLive();
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setPullRefreshEnable(true);
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    livePage = result.getResult().getPagelive();
                    videoPage = result.getResult().getPagevideo();
                    showLiveList(result.getResult().getVideoList());
                    // The banner list is replaced only on the first page, so loading more rows
                    // leaves the rotation running.
                    if (livePage == 1 && videoPage == 1) {
                        showForeShow(result.getResult().getForeShowList());
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                // On an exception or a request error, the banner area is hidden and the rows
                // already shown stay in place.
                indexTopLayout.setVisibility(View.GONE);
                scrollView.setPullRefreshEnable(true);
            }

            @Override
            public void onRequestError(ErrorRequest e) {
                super.onRequestError(e);
                scrollView.setPullRefreshEnable(true);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                indexTopLayout.setVisibility(View.GONE);
                // When the error text says the account has logged in on another device, the login
                // screen opens.
                if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        request.addParam("tagId", tagId);
        request.addParam("haveLive", haveLive);
        request.addParam("isRecomond", "yes");
        request.addParam("pagelive", livePage);
        request.addParam("pagevideo", videoPage);
        request.addParam("limit", 10);
        request.execute();
    }

    private void showForeShow(List<ColumnIndex.result.foreShowList> list) {

        // An empty list hides the banner area. A non-empty one restarts rotation at index 0.
        if (list.size() > 0) {
            indexTopLayout.setVisibility(View.VISIBLE);
            foreShowList = list;
            foreShowIndex = 0;
            showForeShowItem();
        } else {
            indexTopLayout.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showForeShowItem() {
        // Any running in or out animation is cleared before the next item is drawn.
        foreShowLayout.clearAnimation();
        Drawable drawable = getResources().getDrawable(R.drawable.icon_column_yuyue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Glide
                .with(getActivity())
                .load(foreShowList.get(foreShowIndex).getMainImage())
                .error(R.drawable.icon_default_head)
                .into(foreShowHead);
        foreShowTitle.setText(foreShowList.get(foreShowIndex).getLiveTitle());
        foreShowTime.setText(foreShowList.get(foreShowIndex).getStartTime());
        // canFocus 1 shows "预约" with the icon at its left. Any other value shows "已预约" with no
        // icon. The booking handler uses the same two looks.
        if (foreShowList.get(foreShowIndex).getCanFocus() == 1) {
            foreShowDoButton.setText("预约");
            foreShowDoButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            foreShowDoButton.setCompoundDrawables(null, null, null, null);
            foreShowDoButton.setText("已预约");
        }
        foreShowLayout.startAnimation(inAnimation);
        foreShowLayout.setVisibility(View.VISIBLE);
        // Each call schedules one message 10 after 3000 ms. The handler advances the index and
        // plays the out-animation, and that animation's end calls this method again, which closes
        // the three-second loop.
        handler.sendEmptyMessageDelayed(10, 3000L);
    }

    public void showLiveList(List<ColumnIndex.result.videoList> list) {
        // An empty page turns pull-to-load off, and any non-empty page turns it back on.
        if (list.size() == 0) {
            scrollView.setPullLoadEnable(false);
        } else {
            scrollView.setPullLoadEnable(true);
        }
        // Both counters at 1 means a first page, so the rows are cleared and refilled. Any other
        // page is appended. For example, a refresh resets both to 1, and if the server returns 1
        // and 1 the list is rebuilt.
        if (livePage == 1 && videoPage == 1) {
            liveList.clear();
            liveList.addAll(list);
        } else {
            liveList.addAll(list);
        }
        indexAdapter.notifyDataSetChanged();
    }

    /**
     * Message 10 advances the banner with an animation. Message 11 redraws the current item
     * without advancing; nothing in this class sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Drops any other pending message 10, so only the one scheduled by the next
                    // showForeShowItem call stays.
                    removeMessages(10);
                    foreShowIndex = foreShowIndex + 1;
                    // Wraps past the end: with three items, index 2 becomes 3, which is greater
                    // than 2, so it resets to 0.
                    if (foreShowIndex > foreShowList.size() - 1) {
                        foreShowIndex = 0;
                    }
                    foreShowLayout.startAnimation(outAnimation);
                    // setAnimationListener replaces any earlier listener, so each out-animation
                    // triggers one hide-and-show.
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            foreShowLayout.setVisibility(View.GONE);
                            showForeShowItem();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case 11:
                    Logger.log("出现出现");
                    showForeShowItem();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Position of the row last opened with startActivityForResult. onActivityResult uses it to
     * apply the returned follow state; it stays -1 until the first such click.
     */
    private int clickedPosition = -1;
    /**
     * 列表子项点击
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_column_video_content:
                clickedPosition = position;
                ColumnIndex.result.seriesList list = seriesList.get(position);
                startActivityForResult(new Intent(getActivity(), LiveVodPlayActivity.class)
                        .putExtra("id", list.getVideoId()), 1);
                break;
            case R.id.layoutitem_column_livelist_content:
                ColumnIndex.result.videoList liveItem = liveList.get(position);
                // Type 0 opens the live player with the row's stream details. Every other type
                // opens the VOD player with request code 1 and records the position.
                if (liveItem.getType() == 0) {
                    Log.i("info", liveItem.toString());

                    Intent intent = new Intent(getActivity(), TCLinkMicLivePlayActivity.class);
                    intent.putExtra("pusher_id", liveItem.getUserid());
                    // This branch runs only for type 0, so the type test here is false and
                    // play_url is always getPlayurl().
                    intent.putExtra("play_url", liveItem.getType() == 1 ? liveItem.getHls_play_url() : liveItem.getPlayurl());
                    // Falls back to the user id when the nickname is null.
                    intent.putExtra("pusher_name", liveItem.getNickname() == null ? liveItem.getUserid() : liveItem.getNickname());
                    intent.putExtra("pusher_avatar", liveItem.getHeadpic());
                    intent.putExtra("heart_count", "" + liveItem.getLikecount());
                    intent.putExtra("member_count", "" + liveItem.getViewercount());
                    intent.putExtra("groupid", liveItem.getGroupid());
                    intent.putExtra("play_type", liveItem.getType());
                    intent.putExtra("file_id", "");
                    intent.putExtra("cover_pic", liveItem.getFrontcover());
                    intent.putExtra("timestamp", liveItem.getTimestamp());
                    intent.putExtra("room_title", liveItem.getTitle());

                    startActivity(intent);
                } else {
                    clickedPosition = position;
                    startActivityForResult(new Intent(getActivity(), LiveVodPlayActivity.class)
                            .putExtra("id", liveItem.getVideoId()), 1);
                }
                break;
            case R.id.tvitem_l_index_focus:
                ColumnIndex.result.videoList item = liveList.get(position);
                // Passes the row's current canFocus value. toggleFocus picks the endpoint from it,
                // and on success updateFocusState flips it.
                toggleFocus(item.getCanFocus(), position);
                break;
            case R.id.imgitem_l_index_head:
                AppUtils.openExpertList(getActivity(), liveList.get(position).getUserid());
                break;
        }
    }

    public void toggleFocus(final int focus, final int position) {
        String path = "";
        // focus 0 calls cancelFocus, and any other value calls addFocus. For example, a row with
        // canFocus 1 calls addFocus, and on success that user's rows become 0.
        if (focus == 0) {
            path = "api/personal/cancelFocus";
        } else {
            path = "api/personal/addFocus";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(path, getActivity(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {

                updateFocusState(position, focus);
            }

            @Override
            public void onRequestError(ErrorRequest e) {
                super.onRequestError(e);
                if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };

        request.addParam("headImageUrl", SharedPrefs.getString(getActivity(), "user_headimage"));
        String nickname = SharedPrefs.getString(getActivity(), "user_nickname");
        // When the saved nickname is empty, the saved phone number is sent as userName instead.
        request.addParam("userName", nickname.isEmpty()
                ? SharedPrefs.getString(getActivity(), "user_tel") : nickname);
        // focusOn is the user id of the row at this position when the request is sent.
        request.addParam("focusOn", liveList.get(position).getUserid());
        request.execute();
    }

    public void updateFocusState(int position, int focus) {
        // Every row with the same user id is updated, because one user can appear in several rows.
        // focus 1 sets canFocus to 0, and any other value sets it to 1. Each matching row is
        // notified with liveList as the payload.
        for (int i = 0; i < liveList.size(); i++) {
            if (liveList.get(i).getUserid().equals(liveList.get(position).getUserid())) {
                if (focus == 1) {
                    liveList.get(i).setCanFocus(0);
                } else {
                    liveList.get(i).setCanFocus(1);
                }
                indexAdapter.notifyItemChanged(i, liveList);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("onDestroyView");
        try {
            // Detaches and reattaches the same adapter, so the list keeps its data for the cached
            // rootView. Any exception in this block is caught and ignored.
            indexList.setAdapter(null);
            indexList.setAdapter(indexAdapter);
            foreShowLayout.clearAnimation();
            // Removes every pending banner message, which ends the rotation loop once the view is
            // gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_column_index_foreshow:
                // Opens the reminder screen with the title and id of the banner item on screen,
                // then reloads from the first page.
                ActivityNavigator.open(getActivity(), LiveRemindActivity.class, false, true, "title", foreShowList.get(foreShowIndex).getLiveTitle(),
                        "liveId", foreShowList.get(foreShowIndex).getId());
                // Both pages are set back to 1 and the carousel's pending messages are cleared,
                // then the first page is loaded again.
                videoPage = 1;
                livePage = 1;
                haveLive = "yes";
                foreShowLayout.clearAnimation();
                handler.removeCallbacksAndMessages(null);
                loadIndex(true);
                break;
            case R.id.tv_column_foreshow_do:
                // The item is captured at tap time, so the response updates the item that was
                // booked even if the banner has rotated since.
                final ColumnIndex.result.foreShowList bookedItem = foreShowList.get(foreShowIndex);
                // onSuccess does nothing. The outcome is handled in checkNetwork, which receives
                // the raw response text.
                ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/videoColumn/focusLiveForeshow", getActivity(), true,
                        new Class[]{}) {
                    @Override
                    public void onSuccess(ReturnTrueData result) {
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void checkNetwork(String response) {
                        super.checkNetwork(response);
                        // The button is re-enabled for any response that reaches checkNetwork. It
                        // is disabled just before execute, so repeat taps cannot send a second
                        // request while one is pending.
                        foreShowDoButton.setEnabled(true);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // A tag of 0 means the call succeeded; only then is canFocus of the booked
                        // item flipped, and the button redrawn if that item is still shown.
                        if (jsonObject.getIntValue("tag") == 0) {
                            // Compares by identity with the item on screen now, so the button is
                            // redrawn only if the booked item is still displayed.
                            boolean shown = bookedItem == foreShowList.get(foreShowIndex);
                            if (bookedItem.getCanFocus() == 1) {
                                bookedItem.setCanFocus(0);
                                if (shown) {
                                    foreShowDoButton.setCompoundDrawables(null, null, null, null);
                                    foreShowDoButton.setText("已预约");
                                }
                            } else {
                                bookedItem.setCanFocus(1);
                                if (shown) {
                                    foreShowDoButton.setText("预约");
                                    Drawable drawable = getResources().getDrawable(R.drawable.icon_column_yuyue,null);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    foreShowDoButton.setCompoundDrawables(drawable, null, null, null);
                                }

                            }
                        }
                    }

                    @Override
                    public void onRequestError(ErrorRequest e) {
                        super.onRequestError(e);
                        if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                            AppUtils.openLoginSplash(getActivity());
                        }
                    }
                };
                request.addParam("foreshowId", foreShowList.get(foreShowIndex).getId());
                // isFocus is "yes" while the item shows canFocus 1, and "no" otherwise.
                if (foreShowList.get(foreShowIndex).getCanFocus() == 1) {
                    request.addParam("isFocus", "yes");
                } else {
                    request.addParam("isFocus", "no");
                }
                foreShowDoButton.setEnabled(false);
                request.execute();
                break;
            case R.id.btn_toptitle_right:
                ActivityNavigator.open(getActivity(), SearchColumnActivity.class, false, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Performs the same reset as a banner click: both pages go to 1, haveLive to "yes", the
        // banner is stopped, and page 1 is reloaded.
        videoPage = 1;
        livePage = 1;
        haveLive = "yes";
        foreShowLayout.clearAnimation();
        handler.removeCallbacksAndMessages(null);
        loadIndex(true);
    }

    @Override
    public void onLoadMore() {
        // With any haveLive value other than "no" or "yes", neither counter moves and the same
        // pages are requested again.
        if (haveLive.equals("no")) {
            videoPage++;
        } else if (haveLive.equals("yes")) {
            livePage++;
        }
        loadIndex(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 is handled. The "type" extra (default 0) is applied to the user of
        // the row opened last. A null data intent throws inside the try block, and the exception
        // is ignored.
        if (resultCode == 101) { //Activity 返回自动刷新
            try {
                int type = data.getIntExtra("type", 0);
                if (clickedPosition >= 0) {
                    updateFocusState(clickedPosition, type);
                }
            } catch (Exception e) {

            }
        }
    }
}
