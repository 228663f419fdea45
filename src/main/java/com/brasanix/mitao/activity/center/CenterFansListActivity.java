/*
 * Shows the signed-in user's fans as a paged list with pull-to-refresh and load-more, ten rows per
 * request. pageIndex is the shared cursor: refresh resets it to 1, load-more increments it, and
 * loadFans uses it both to request a page and to decide whether to replace or append rows, rolling
 * it back when a later page fails. A first-page response also posts the fan total on the event
 * bus. Tapping an avatar opens that user's diary list; tapping the follow button records the row
 * in clickPosition and either confirms an unfollow in a bottom dialog or follows at once, after
 * which changeFocus flips the row's isEach state and redraws the list.
 */
package com.brasanix.mitao.activity.center;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.MyfanscareListAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.MyFansCareData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.fensato.www.lib.util.common.UiUtils;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝列表
 */
public class CenterFansListActivity extends JGActivityBase implements OnViewClickListener {

    /**
     * 1-based page of the most recent request, shared by the refresh listener, the load-more
     * listener and the loadFans callbacks.
     */
    private int pageIndex = 1;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RelativeLayout containerLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * Backing list handed to the adapter, so rows change by mutating this list and then calling
     * notifyDataSetChanged.
     */
    private List<MyFansCareData.ResultBean> fansList;
    private MyfanscareListAdapter fansAdapter;
    private UserEventMessage eventMessageManageCare;
    /**
     * Row index of the last follow-button tap, read later in changeFocus's success callback; it
     * stays -1 until a button is tapped.
     */
    private int clickPosition = -1;

    /**
     * Endpoint chosen by toggleFocus for the pending follow or unfollow request.
     */
    private String focusUrl;

    private View dialogView;
    /**
     * User id of the row being followed or unfollowed, set in toggleFocus and sent as focusOn by
     * changeFocus.
     */
    private String focusUserId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);
        addFinishBackButton();
        showTitle("我的粉丝");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        containerLayout = (RelativeLayout) findViewById(R.id.layout_baserecycle);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // Adds a 10 dp gap above the list container.
        linearParams.topMargin = UiUtils.dpToPx(this, 10);
        containerLayout.setLayoutParams(linearParams);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50);
        // No direct loadFans call happens during creation; pages are loaded only through the
        // refresh and load-more callbacks registered below.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 加载下一页
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request is sent; loadFans steps it back if the request
                // fails.
                pageIndex++;
                loadFans();
            }

            // 下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response replace the whole list and repost the fan
                // total.
                pageIndex = 1;
                loadFans();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_g_knows_empty);
        emptyImage = (ImageView) findViewById(R.id.img_g_knows_empty);
        // Inserts a 1 dp divider between rows.
        DividerItemDecorationSelf itemSpace = new DividerItemDecorationSelf(getBaseContext(), 0, UiUtils.dpToPx(getBaseContext(), 1), 0);
        recyclerView.addItemDecoration(itemSpace);

    }

    @Override
    protected void initData() {
        fansList = new ArrayList<>();
        fansAdapter = new MyfanscareListAdapter(getApplicationContext(), fansList, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fansAdapter);
        // Adapter clicks are routed to onViewClick together with the row position.
        fansAdapter.setOnItemClickListener(this);

        eventMessageManageCare = new UserEventMessage();
    }

    private void loadFans() {
        ApiRequest<MyFansCareData> fansTask = new ApiRequest<MyFansCareData>("api/sys/common/myFansUserList.json", this, MyFansCareData.class) {
            @Override
            public void onSuccess(MyFansCareData data) {
                // Both spinners are stopped whatever triggered the load, so one callback serves
                // refresh and load-more alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyLayout.setVisibility(View.GONE);
                // Only the first page reports the total, posted as UserEventMessage type 4 with
                // the total as a string.
                if (pageIndex == 1) {
                    UserEventMessage eventMessage = new UserEventMessage(4);
                    eventMessage.setNum(String.valueOf(data.getTotal()));
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
                }
                // A non-empty page replaces the list on page 1 and is appended otherwise; an empty
                // page 1 shows the empty image, while an empty later page changes nothing and
                // leaves pageIndex advanced.
                if (data.getResult().size() > 0) {
                    if (pageIndex == 1) {
                        fansList.clear();
                        fansList.addAll(data.getResult());
                    } else {
                        fansList.addAll(data.getResult());
                    }
                    fansAdapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setBackgroundResource(R.drawable.empty_myfans);
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                // Rolls back only above page 1: a failed load-more from page 2 returns to 1 so the
                // next attempt asks for page 2 again, while a failed refresh stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                // Same rollback as in onException, for errors the server reports.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        fansTask.addParam("page", pageIndex);
        fansTask.addParam("limit", 10);
        // focusOn carries the signed-in user's id, read from stored preferences under "userID".
        fansTask.addParam("focusOn", PrefsHelper.getString(getApplicationContext(), "userID"));
        fansTask.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.ivitem_fanscare_head:
                // position indexes fansList directly, so it must match the adapter's rows.
                AppUtils.openUserDiaryList(this, String.valueOf(fansList.get(position).getUserId()));
                break;
            case R.id.tvitem_fanscare_care:
                // Stored before toggleFocus because the confirmation dialog and the request both
                // complete later, and changeFocus needs the row then.
                clickPosition = position;
                toggleFocus(fansList.get(position).getIsEach(), fansList.get(position).getUserId());
                break;
            default:
                break;
        }
    }

    private void toggleFocus(final int userfocus, String userID) {
        focusUserId = userID;
        // A fresh dialog and view are built on every tap, but only the unfollow branch shows them.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhotoTxt = (TextView) dialogView
                .findViewById(R.id.choosePhoto);
        TextView takePhotoTxt = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cance = (TextView) dialogView.findViewById(R.id.cancel);

        // isEach == 1 or 3 asks for confirmation and then cancels the follow. Every other state follows
        // immediately with no dialog.
        if (userfocus == 1 || userfocus == 3) {
            takePhotoTxt.setText("确定不再关注此人？");
            takePhotoTxt.setTextColor(getResources().getColor(R.color.color_333333));
            focusUrl = "api/personal/cancelFocus";
            choosePhotoTxt.setText("确定");
            cance.setText("取消");
            choosePhotoTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // focusUrl is read when the user confirms, so it holds the cancel endpoint set
                    // just above.
                    changeFocus(userfocus, focusUrl);
                    dialog.cancel();
                }
            });
            cance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            //将布局设置给Dialog
            dialog.setContentView(dialogView);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();

            // The width is set to the full display width after show(), stretching the bottom sheet
            // across the screen.
            Display d = getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);
        } else {
            takePhotoTxt.setText("确定关注此人？");
            focusUrl = "api/personal/addFocus";
            // Following needs no confirmation and sends the add request at once.
            changeFocus(userfocus, focusUrl);
        }

    }

    //改变关注
    private void changeFocus(final int state, String url) {
        // Maps the old isEach state to the new one on success: 0→1 and 2→3 after a follow, 1→0 and
        // 3→2 after an unfollow; any other value leaves the row unchanged but still redraws.
        ApiRequest<ReturnData> changeFocusTask = new ApiRequest<ReturnData>(url, getApplicationContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData t) {
                // The row updated is whichever clickPosition holds when the response arrives.
                if (state == 0) {
                    fansList.get(clickPosition).setIsEach(1);
                    ToastUtil.showToast(CenterFansListActivity.this, "关注成功！");
                } else if (state == 1) {
                    fansList.get(clickPosition).setIsEach(0);
                    ToastUtil.showToast(CenterFansListActivity.this, "取消关注成功！");
                } else if (state == 2) {
                    fansList.get(clickPosition).setIsEach(3);
                    ToastUtil.showToast(CenterFansListActivity.this, "关注成功！");
                } else if (state == 3) {
                    fansList.get(clickPosition).setIsEach(2);
                    ToastUtil.showToast(CenterFansListActivity.this, "取消关注成功！");
                }
                fansAdapter.notifyDataSetChanged();
            }
        };
        // headImageUrl and userName describe the follower, the signed-in user, and are read from
        // stored preferences.
        changeFocusTask.addParam("headImageUrl", SharedPrefs.getString2(getApplicationContext(), "user_headimage"));
        // When the stored nickname is empty the stored phone is sent as userName instead; isEmpty
        // is called on the value directly, so getString2 must not return null here.
        String mNickName = SharedPrefs.getString2(getApplicationContext(), "user_nickname");
        // 将关注者的昵称设为userName
        changeFocusTask.addParam("userName", mNickName.isEmpty() ? SharedPrefs.getString2(getApplicationContext(), "user_tel") : mNickName);
        changeFocusTask.addParam("focusOn", focusUserId);
        changeFocusTask.execute();
    }
}
