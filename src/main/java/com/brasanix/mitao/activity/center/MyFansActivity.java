/*
 * Lists the users who follow the signed-in user, ten per page, in a list view that asks for more
 * at its bottom. Each row's follow button opens a bottom-sheet dialog that calls the add-focus or
 * cancel-focus endpoint, broadcasts a UserEventMessage, and then reloads the list from page 1 with
 * a fresh adapter. Tapping a row opens that user's diary list. pageIndex is shared by loadFans,
 * showFans and the reload: it only moves forward after a page arrives, so a pull for more always
 * asks for the page after the last one shown.
 */
package com.brasanix.mitao.activity.center;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.FollowListAdapter;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFansActivity extends JGActivityBase implements JGLoadListView.LoadListener {
    private JGLoadListView listView;
    private FollowListAdapter adapter;
    private View dialogView;
    private ImageView emptyImage;

    /**
     * Page the next loadFans call asks for; onSuccess advances it after a page is shown, and
     * onFocusChanged resets it to 1.
     */
    private int pageIndex = 1;
    private String selectedUserId = "";
    private int focusState = -1;
    private String pendingUserId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_c_myfans);
        addFinishBackButton();
        showTitle("我的粉丝");

        initView();
        initData();
    }

    @Override
    protected void initView() {
        this.listView = (JGLoadListView) this.findViewById(R.id.jgJGLVlist);
        this.listView.setInterface(this);
        this.emptyImage = (ImageView) this.findViewById(R.id.empty_myfans);
        this.emptyImage.setBackgroundResource(R.drawable.empty_myfans);
    }

    /**
     * Endpoint chosen when the dialog opens and read when its confirm button is pressed.
     */
    String focusApiPath = "";

    private void showFocusDialog(final int state, final String userId) {
        // 定义Dialog布局和参数
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_choosepic, null);
        TextView choosePhoto = (TextView) dialogView
                .findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        takePhoto.setTextColor(getResources().getColor(R.color.color_333333));
        // State 1 means the row's user is already followed, so confirming cancels the follow; any
        // other state confirms a new follow.
        if (state == 1) {
            takePhoto.setText("确定不再关注此人？");
            focusApiPath = "api/personal/cancelFocus";
        } else {
            takePhoto.setText("确定关注此人？");
            focusApiPath = "api/personal/addFocus";
        }
        choosePhoto.setText("确定");
        cancel.setText("取消");
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 执行关注操作
                ApiRequest<ReturnTrueData> dataRequest = new ApiRequest<ReturnTrueData>(focusApiPath, getApplicationContext(), ReturnTrueData.class) {
                    @Override
                    public void onSuccess(ReturnTrueData focusData) {
                        if (state == 1) {
                            EventBus.getDefault().post(new UserEventMessage(6));
                            ToastUtil.show(MyFansActivity.this, "取消关注成功！");
                        } else {
                            EventBus.getDefault().post(new UserEventMessage(5));
                            ToastUtil.show(MyFansActivity.this, "关注成功！");
                        }
                        onFocusChanged(focusData);
                    }
                };
                dataRequest.addParam("headImageUrl", SharedPrefs.getString2(getApplicationContext(), "user_headimage"));
                // The name sent falls back to the stored phone number when no nickname is stored.
                String nickName = SharedPrefs.getString2(getApplicationContext(), "user_nickname");
                if (nickName.isEmpty()) {
                    nickName = SharedPrefs.getString2(getApplicationContext(), "user_tel");
                }
                dataRequest.addParam("userName", nickName);
                dataRequest.addParam("focusOn", userId);
                dataRequest.execute();
                // The dialog closes as soon as the request starts and does not wait for the
                // server's answer.
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 从底部显示
        // 显示Dialog
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay(); // 获取窗口管理器
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes(); // 获取Dialog窗体的属性
        // Window attributes are set after show so the bottom sheet spans the full screen width.
        layoutParams.width = display.getWidth(); // 宽度为屏幕宽度
        dialog.getWindow().setAttributes(layoutParams); // 设置生效
    }

    private void onFocusChanged(ReturnTrueData focusData) {
        pageIndex = 1;
        // Clearing the adapter makes showFans build a new one from the first page instead of
        // appending that page to the old rows.
        adapter = null;
        listView.setAdapter(adapter);
        loadFans();
    }

    @Override
    protected void initData() {
        loadFans();
    }

    private void loadFans() {
        // Captured so the callback can tell whether pageIndex moved while the request was out, for
        // example after a reset to 1 by onFocusChanged.
        final int requestedPage = pageIndex;
        ApiRequest<ReturnLIstData> dataRequest = new ApiRequest<ReturnLIstData>("api/sys/common/myFansUserList.json", this, ReturnLIstData.class) {
            @Override
            public void onSuccess(ReturnLIstData data) {
                // A response for a page that has already been shown is ignored.
                if (requestedPage != pageIndex) {
                    return;
                }
                showFans(data.getResult());
                // Advanced after showFans, so an empty later page that showFans stepped back from
                // 3 to 2 returns to 3 here and the next pull asks for page 3 again.
                pageIndex++;
            }
        };
        dataRequest.addParam("focusOn", PrefsHelper.getString(this, "userID"));
        dataRequest.addParam("page",pageIndex);
        dataRequest.addParam("limit",10);
        dataRequest.execute();
    }

    public void showFans(final List<Map<String, Object>> fans) {
        if (fans.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            // The first non-empty page creates the adapter and its listeners; later pages go
            // through addItems.
            if (adapter == null) {
                adapter = new FollowListAdapter(this, fans, R.layout.item_center_mykeep, R.id.jgIVheadphoto, "headImageUrl");
                listView.setAdapter(adapter);
                adapter.setFocusListener(new FollowListAdapter.FocusClickListener() {
                    @Override
                    public void onFocus(int state, String userId) {
                        selectedUserId = userId;
                        showFocusDialog(state, selectedUserId);
                    }
                });
                adapter.setItemClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v, int position) {
                        // A row whose map lacks "userId" throws inside the try, and the tap is
                        // then ignored.
                        try {
                            AppUtils.openMyDiaryList(MyFansActivity.this,
                                    fans.get(position).get("userId").toString());
                        } catch (Exception ex) {
                        }
                    }
                });
            } else {
                adapter.addItems(fans);
            }
        } else {
            // An empty first page swaps the list for the empty picture; an empty later page only
            // steps pageIndex back, which onSuccess undoes.
            if (pageIndex == 1) {
                listView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                pageIndex = pageIndex - 1;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // After 100 ms the next page is requested, and the list's loading state is closed right
        // after the request starts rather than when it answers.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadFans();
                listView.finishLoad();
            }
        }, 100);
    }
}
