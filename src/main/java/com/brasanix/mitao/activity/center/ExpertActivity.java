/*
 * Shows one expert's profile: follow button, avatar, name, counts, description, up to three tags,
 * and a paged list of short videos and live rooms. loadExpertPage sends the current page number, a
 * limit of 10, the expert id and the viewer's id. Each success advances page, refreshes the header
 * and appends that page's items to the list adapter. The next page is asked for either by the
 * list's onLoadMore or by touching the exact bottom of the outer ScrollView, and
 * touchRequestedPage stops the touch path from repeating a request. The follow button calls
 * toggleFocus, which reloads the page data when it succeeds.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.utils.common.helper.ListUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.adapter.center.FeedListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.ExpertListData;
import com.brasanix.mitao.tencent.linkmic.TCLinkMicLivePlayActivity;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import java.util.Map;

/**
 * 专家个人中心页
 */
public class ExpertActivity extends JGActivityBase implements View.OnClickListener, JGLoadListView.LoadListener {
    private SimpleDraweeView headImage;
    private TextView nicknameView, serviceCountView, goodCountView, descView;
    private TextView tagView1, tagView2, tagView3;
    private TextView focusButton;
    private JGLoadListView videoList;
    private FeedListAdapter videoAdapter;
    private String expertId;
    /**
     * 0 while the header shows "+ 关注" and 1 while it shows "已关注"; set by showExpert and read by
     * onClick to pick add or cancel.
     */
    private int focusState;
    private ScrollView scrollView;
    /**
     * Next page to request; starts at 1 and only grows on a successful load, so a failed page is
     * asked for again.
     */
    private int page = 1;
    /**
     * Last page asked for from the touch listener; set back to 0 on any request failure so the
     * same page can be retried by touch.
     */
    private int touchRequestedPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFinishBackButton();
        showTitle("专家个人中心");
        setContentLayout(R.layout.activity_g_expert);
        // The "uid" extra is used as the query's expertId, as the live room's pusher id and as the
        // follow target.
        expertId = getIntent().getStringExtra("uid");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        focusButton = (TextView) findViewById(R.id.tv_expert_focus);
        focusButton.setOnClickListener(this);
        headImage = (SimpleDraweeView) findViewById(R.id.headImg);
        nicknameView = (TextView) findViewById(R.id.nickname);
        serviceCountView = (TextView) findViewById(R.id.help);
        goodCountView = (TextView) findViewById(R.id.haoping);
        descView = (TextView) findViewById(R.id.desc);
        tagView1 = (TextView) findViewById(R.id.label1);
        tagView2 = (TextView) findViewById(R.id.label2);
        tagView3 = (TextView) findViewById(R.id.label3);
        videoList = (JGLoadListView) findViewById(R.id.jgJGLVlist);
        //视频
        videoList.setInterface(this);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                // Items of type "短视频" open the VOD player by numeric id; Integer.valueOf throws if
                // "id" is not an integer string. Every other type is treated as a live room.
                if (item.get("type").equals("短视频")) {
                    final int vodID = Integer.valueOf(item.get("id").toString());
                    ActivityNavigator.startActivity(ExpertActivity.this, LiveVodPlayActivity.class, false, true, "id", vodID);
                } else {
                    //直播
                    Intent intent = new Intent(ExpertActivity.this, TCLinkMicLivePlayActivity.class);
                    intent.putExtra("pusher_id", expertId);
                    intent.putExtra("play_url", item.get("playUrl").toString());
                    // Only nickName falls back, to expertId; every other field is read with
                    // toString, so each must be present in the item map.
                    intent.putExtra("pusher_name", item.get("nickName") == null ? expertId : item.get("nickName").toString());
                    intent.putExtra("pusher_avatar", item.get("headImageUrl").toString());
                    intent.putExtra("heart_count", item.get("likecount").toString() + "");
                    intent.putExtra("member_count", item.get("viewercount").toString() + "");
                    intent.putExtra("groupid", item.get("groupId").toString());
                    intent.putExtra("play_type", 0);
                    intent.putExtra("file_id", "");
                    intent.putExtra("cover_pic", item.get("coverImage").toString());
                    intent.putExtra("timestamp", item.get("startTime").toString());
                    intent.putExtra("room_title", item.get("liveName").toString());
                    startActivity(intent);
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.sv);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY2 = scrollView.getScrollY();
                int height2 = scrollView.getHeight();
                // The child's height minus the viewport height is the largest scroll offset: a
                // 2400px child in a 1600px view is at the bottom when scrollY is 800.
                int scrollViewMeasuredHeight2 = scrollView.getChildAt(0).getHeight();
                // Reaching the exact bottom of the outer ScrollView asks for the next page. This
                // listener fires on every touch event and returns false, so scrolling still works;
                // each page is asked for once from here, so several events at the bottom send one request.
                if (scrollViewMeasuredHeight2 - height2 == scrollY2 && page != touchRequestedPage) {
                    touchRequestedPage = page;
                    loadExpertPage();
                    // finishLoad runs as soon as the request is sent, not when its answer arrives.
                    videoList.finishLoad();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // The first call sends page 1 and creates the adapter on success.
        loadExpertPage();
    }

    private void loadExpertPage() {
        ApiRequest<ExpertListData> request = new ApiRequest<ExpertListData>("api/expert/queryByExpertId", this, new Class[]{ExpertListData.class}) {
            @Override
            public void onSuccess(ExpertListData data) {
                page++;
                showExpert(data);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                touchRequestedPage = 0;
            }

            @Override
            public void onRequestError(ErrorRequest e) {
                super.onRequestError(e);
                touchRequestedPage = 0;
            }
        };
        request.addParam("page", page);
        request.addParam("limit", 10);
        request.addParam("expertId", expertId);
        // The viewer's own id goes as focusId, and the answer's focus field sets the follow
        // button.
        request.addParam("focusId", PrefsHelper.getString(this, "userID"));
        request.execute();
    }

    /**
     * Fills the header and list from one page's answer; a null result leaves every view unchanged.
     */
    private void showExpert(ExpertListData data) {
        if (data.getResult() != null) {
            if (data.getResult().getFocus().equals("未关注")) {
                focusButton.setText("+ 关注");
                focusState = 0;
            } else {
                focusButton.setText("已关注");
                focusState = 1;
            }
            headImage.setImageURI(Uri.parse(data.getResult().getHeadImageUrl()));
            nicknameView.setText(data.getResult().getNickName());
            serviceCountView.setText("成功帮助 " + data.getResult().getServiceCount() + "人");
            goodCountView.setText("好评 " + data.getResult().getGoodCount());
            descView.setText(data.getResult().getProfessorDesc());
            // The first successful page builds the adapter with its list; later pages, including
            // reloads after a follow change, are appended to it.
            if (videoAdapter == null) {
                videoAdapter = new FeedListAdapter(this, data.getResult().getVideoList(), R.layout.item_video_list);
                videoList.setAdapter(videoAdapter);
                ListUtil.refresh(videoList);
            } else {
                videoAdapter.addItems(data.getResult().getVideoList());
                ListUtil.refresh(videoList);
            }
        }
        if (data.getResult() == null) {
            return;
        }
        // String.split drops trailing empty parts, so ",," gives 0 tags and "a," gives 1. An empty
        // remark gives one empty tag, and more than three parts match no case, leaving the tag
        // views as they were.
        String[] stringList = data.getResult().getServiceRemark().split(",");
        switch (stringList.length) {
            case 0:
                tagView1.setVisibility(View.GONE);
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);
                break;
            case 1:
                tagView1.setVisibility(View.VISIBLE);
                tagView1.setText(stringList[0]);
                tagView2.setVisibility(View.GONE);
                tagView3.setVisibility(View.GONE);
                break;
            case 2:
                tagView1.setVisibility(View.VISIBLE);
                tagView1.setText(stringList[0]);
                tagView2.setVisibility(View.VISIBLE);
                tagView2.setText(stringList[1]);
                tagView3.setVisibility(View.GONE);
                break;
            case 3:
                tagView1.setVisibility(View.VISIBLE);
                tagView1.setText(stringList[0]);
                tagView2.setVisibility(View.VISIBLE);
                tagView2.setText(stringList[1]);
                tagView3.setVisibility(View.VISIBLE);
                tagView3.setText(stringList[2]);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // After 100 ms on a Handler bound to the calling thread's looper, the next page is
        // requested; this path does not check or set touchRequestedPage.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadExpertPage();
                videoList.finishLoad();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expert_focus:
                // focusState 0 sends an add request, any other value a cancel request.
                toggleFocus(focusState, expertId);
                break;
        }
    }

    /**
     * Picks the add or cancel endpoint from clickState and sends the viewer's avatar, display name
     * and id with the target id. The empty onRequestError override replaces the base class's error
     * handling. On success the page data is reloaded so the button text follows the server's focus
     * state.
     */
    public void toggleFocus(int clickState, String focusOn) {
        String url;
        if (clickState == 0) {
            url = "api/personal/addFocus";
        } else {
            url = "api/personal/cancelFocus";
        }
        ApiRequest<ReturnTrueData> api_addFocus = new ApiRequest<ReturnTrueData>(url, this, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onRequestError(ErrorRequest request) {
            }

            @Override
            public void onSuccess(ReturnTrueData data) {
                loadExpertPage();
            }
        };
        api_addFocus.addParam("headImageUrl", SharedPrefs.getString2(this, "user_headimage"));
        String userNickname = SharedPrefs.getString2(this, "user_nickname");
        // An empty nickname makes the stored phone number the name sent; getString2 must not
        // return null here.
        if (userNickname.isEmpty()) {
            api_addFocus.addParam("userName", SharedPrefs.getString2(this, "user_tel"));
        } else {
            api_addFocus.addParam("userName", userNickname);
        }
        api_addFocus.addParam("focusOn", focusOn);
        api_addFocus.addParam("userId", PrefsHelper.getString(this, "userID"));
        api_addFocus.execute();
    }
}
