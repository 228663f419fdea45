/*
 * Shows one comment, fetched by the "id" intent extra, together with a paged list of its replies,
 * and lets the user like the comment or reply to it or to one of the listed replies. onCreate runs
 * initView, which starts loadComment, and then initData, which creates replyList and its adapter.
 * When loadComment succeeds it fills commentInfo and asks loadReplies for the first page.
 * pageIndex is shared by that first load, pull-to-refresh, load-more and the reload after sending,
 * and it decides whether a page replaces replyList or is added to it. The like and send requests
 * report success by posting message codes to the handler, which then updates the like display or
 * reloads the replies.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.GroupReplyListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentItemInfo;
import com.brasanix.mitao.entity.group.ReplyInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 评论详情
 */

public class GroupCommentsActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {

    /**
     * Pull-to-refresh container with this activity as its listener; the reply RecyclerView sits
     * inside the content view handed to it in initView, not in the activity layout.
     */
    private XScrollView scrollView;
    private RecyclerView recyclerView;
    //评论
    private ImageView priseIcon, headImage;
    private TextView nickNameText, timeText;
    private TextView contentText, priseCountText;
    //回复
    private LinearLayout priseLayout, replyLayout;
    private EditText inputEdit;
    private RelativeLayout inputLayout;

    private InputMethodManager inputMethodManager;
    /**
     * The adapter holds this same list, so pages are cleared or appended in place and then
     * announced with notifyDataSetChanged.
     */
    private List<ReplyInfo.result> replyList;
    private GroupReplyListAdapter replyAdapter;

    /**
     * Stays null until loadComment gets a non-empty result; onClick, onRefresh and onLoadMore test
     * it before use.
     */
    private CommentItemInfo.result commentInfo;
    private String commentId;       //评论的ID
    private int themeId;            //评论所属话题的Id
    private String themeName = "";    //评论所属话题的名称
    /**
     * Author the next reply is addressed to. It is set to the comment's author on load and when
     * the comment's reply area is tapped, and to a reply's author by onViewClick.
     */
    private String replyUserId;     //被回复人的ID

    /**
     * One-based page sent to loadReplies; 1 means the result replaces replyList instead of being
     * appended.
     */
    private int pageIndex = 1;
    /**
     * toggleLike writes this before its request and handler case 101 reads it after success, so
     * the displayed change follows the last value toggleLike chose.
     */
    private String likeAction = "yes";//点赞操作
    /**
     * The "id" intent extra, 0 when absent, sent as the comment id to the comment query.
     */
    private int intentId;

    /**
     * Handler() binds to the looper of the thread that builds the activity, so these view updates
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Like request succeeded, and the change is applied locally without re-querying.
                // Example: count 5 with likeAction "yes" becomes 6 with canLike 0 and the pressed
                // icon; with "no" it becomes 4 with canLike 1 and the normal icon.
                case 101:
                    int count = commentInfo.getLikeCount();

                    if (likeAction.equals("yes")) {
                        count = count + 1;
                        commentInfo.setLikeCount(count);
                        commentInfo.setCanLike(0);

                        priseIcon.setBackgroundResource(R.drawable.icon_prise_press);
                        priseCountText.setText(count + "");
                    } else {
                        count = count - 1;
                        commentInfo.setLikeCount(count);
                        commentInfo.setCanLike(1);

                        priseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
                        priseCountText.setText(count + "");
                    }
                    break;
                // Reply posted. The keyboard is closed, and pageIndex goes back to 1 so the
                // reloaded first page replaces the list.
                case 102:
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
                    pageIndex = 1;
                    // The reload uses the comment's own themeType. onRefresh and onLoadMore send
                    // the same type, so their results match this one.
                    loadReplies(commentInfo.getId(), commentInfo.getThemeType(), 10);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The "soft" intent extra; initData compares it with "true" to decide whether to force the
     * keyboard open.
     */
    private String softFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_comment);
        showTitle("评论详情");
        addFinishBackButton();

        intentId = getIntent().getIntExtra("id", 0);
        softFlag = getIntent().getStringExtra("soft");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initData();
    }

    @Override
    protected void initView() {

        priseIcon = (ImageView) findViewById(R.id.img_comment_prise);   //评论点赞
        headImage = (ImageView) findViewById(R.id.img_groupcoment_head);
        nickNameText = (TextView) findViewById(R.id.tv_groupcomment_nickName);
        timeText = (TextView) findViewById(R.id.tv_groupcomment_time);
        contentText = (TextView) findViewById(R.id.tv_groupcoment_content);
        priseCountText = (TextView) findViewById(R.id.tv_comment_prisenum);

        replyLayout = (LinearLayout) findViewById(R.id.layout_comment_reply);
        priseLayout = (LinearLayout) findViewById(R.id.layout_comment_prise);

        inputLayout = (RelativeLayout) findViewById(R.id.layout_input);
        inputEdit = (EditText) findViewById(R.id.edit_input_content);

        scrollView = (XScrollView) findViewById(R.id.xscrollview_g_comment);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(true);
        // Auto-load is off, so another page is requested only when the user pulls up.
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        View contentView = getLayoutInflater().inflate(R.layout.fragment_g_knows, null);
        scrollView.setView(contentView);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_g_konws);
        // With the list not focusable and its nested scrolling off, the outer XScrollView does the
        // scrolling for the embedded list.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        findViewById(R.id.btn_send).setOnClickListener(this); //发送

        // Started here, before initData has created replyList and replyAdapter.
        loadComment();
    }

    public void loadComment() {
        ApiRequest<CommentItemInfo> request = new ApiRequest<CommentItemInfo>("api/sys/common/queryCommentByReferenceId.json", this, CommentItemInfo.class) {
            @Override
            public void onSuccess(CommentItemInfo response) {
                // Only the first result is used. If the result list is empty, commentInfo stays
                // null, and taps on reply, like and send are ignored. Refresh and load-more only
                // stop their spinners.
                if (response.getResult().size() > 0) {
                    // The author becomes the default reply target; the id and theme id are cached
                    // for sendReply.
                    commentInfo = response.getResult().get(0);
                    replyUserId = commentInfo.getAuthorId();
                    commentId = commentInfo.getId();
                    themeId = commentInfo.getThemeId();
                    //点赞图片显示
                    if (commentInfo.getCanLike() == 1) {
                        priseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
                    } else {
                        priseIcon.setBackgroundResource(R.drawable.icon_prise_press);
                    }
                    // Falls back to the default head image while loading and on error, and decodes
                    // at 100x100 without a fade.
                    Glide.with(GroupCommentsActivity.this).load(commentInfo.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(headImage);
                    nickNameText.setText(commentInfo.getNickName());
                    timeText.setText(commentInfo.getViewTime());
                    contentText.setText(commentInfo.getContent());
                    priseCountText.setText(commentInfo.getLikeCount() + "");
                    inputEdit.setHint("回复 " + commentInfo.getNickName());

                    loadReplies(commentInfo.getId(), commentInfo.getThemeType(), 10);
                }
            }
        };
        request.addParam("id", intentId);
        request.execute();
    }

    @Override
    protected void initData() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        replyList = new ArrayList<>();
        replyAdapter = new GroupReplyListAdapter(this, replyList);
        recyclerView.setAdapter(replyAdapter);
        replyAdapter.setOnItemClickListener(this);

        replyLayout.setOnClickListener(this);
        priseLayout.setOnClickListener(this);

        // "true" makes the input focusable and forces the keyboard up; otherwise focus goes to the
        // input container and any keyboard is hidden.
        if (softFlag.equals("true")) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(inputLayout, InputMethodManager.SHOW_FORCED);//强制显示键盘
        } else {
            inputLayout.setFocusable(true);
            inputLayout.setFocusableInTouchMode(true);
            inputMethodManager.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
        }
    }

    /**
     * 回复评论
     */
    public void loadReplies(String id, String type, int limit) {
        ApiRequest<ReplyInfo> request = new ApiRequest<ReplyInfo>("api/sys/common/meetao_comment_twoLevel-select.json", this, ReplyInfo.class) {
            @Override
            public void onSuccess(ReplyInfo response) {
                Log.i("info", "result==" + response);
                if (response.getList().size() > 0) {
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    scrollView.setPullRefreshEnable(true);
                    scrollView.setPullLoadEnable(true);
                    if (pageIndex == 1) {
                        replyList.clear();
                        replyList.addAll(response.getList());
                    } else {
                        replyList.addAll(response.getList());
                    }
                    replyAdapter.notifyDataSetChanged();
                } else {
                    scrollView.stopRefresh();
                    scrollView.stopLoadMore();
                    scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    scrollView.setPullRefreshEnable(true);
                    // No more pages; pull-to-load stays off until a non-empty page turns it back
                    // on.
                    scrollView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }
        };
        request.addParam("referenceId", id);
        request.addParam("themeType", type);
        request.addParam("page", pageIndex);
        request.addParam("limit", limit);
        request.execute();
    }

    @Override
    public void onClick(View v) {
        if (commentInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_comment_reply:     //回复
                // Switches the target back to the comment's author after a reply was picked
                // through onViewClick.
                replyUserId = commentInfo.getAuthorId();
                inputEdit.setHint("回复 " + commentInfo.getNickName());
                break;

            case R.id.layout_comment_prise:     //赞
                toggleLike();
                break;
            case R.id.btn_send:     //发送
                sendReply(inputEdit.getText().toString(), replyUserId, commentId, themeId, themeName);
                break;
            default:
                break;
        }
    }

    /**
     * 话题、评论、回复的点击监听事件
     */
    @Override
    public void onViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.layout_comment_reply:
                inputEdit.setHint("回复 " + replyList.get(position).getNickName());
                inputMethodManager.showSoftInput(inputLayout, InputMethodManager.SHOW_FORCED);//强制显示键盘
                replyUserId = replyList.get(position).getAuthorId();
                break;
            case R.id.layout_comment_prise:     //赞
                replyAdapter.toggleLike(position);
                break;
        }
    }

    /**
     * 发送回复
     *
     * @param content         回复内容
     * @param referenceUserId 被回复人ID
     * @param referenceId     源评论ID
     * @param themeId         话题ID
     * @param themeName       话题名称
     */
    public void sendReply(String content, final String referenceUserId, final String referenceId, final int themeId, String themeName) {
        if (StringUtil.isEmpty(content)) {
            ToastHelper.show(this, "输入内容不能为空");
        } else {
            inputEdit.getText().clear();

            ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this, ReturnTrueData.class) {
                @Override
                public void onSuccess(ReturnTrueData response) {
                    ToastUtil.showToast(GroupCommentsActivity.this, "回复成功");
                    // Triggers handler case 102: keyboard closed and replies reloaded from page 1.
                    handler.sendEmptyMessage(102);
                }
            };
            request.addParam("content", content);   //回复内容
            request.addParam("referenceUserId", referenceUserId);//被回复人Id
            request.addParam("themeId", Integer.valueOf(themeId));
            request.addParam("referenceId", referenceId);//源评论的Id
            request.addParam("type", Integer.valueOf(1));
            request.addParam("media", "");
            // The sender's id, nickname and head image are read from SharedPrefs under "userID",
            // "user_nickname" and "user_headimage".
            request.addParam("authorId", SharedPrefs.getString(this, "userID"));    //发送人Id

            // Reads commentInfo directly, so this depends on the null check in onClick.
            request.addParam("themeType", commentInfo.getThemeType());              //类型
            request.addParam("senderName", SharedPrefs.getString(this, "user_nickname"));//发送人昵称
            request.addParam("senderHeadImgUrl", SharedPrefs.getString(this, "user_headimage"));//发送人头像URL
            request.addParam("themeName", themeName);   //标签名称，话题Name
            request.execute();
        }
    }

    /**
     * 点赞或取消点赞
     */
    public void toggleLike() {
        if (commentInfo.getCanLike() == 1) {
            likeAction = "yes";
        } else {
            likeAction = "no";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData response) {
                handler.sendEmptyMessage(101);
            }
        };
        request.addParam("commentId", commentInfo.getId());    //评论
        request.addParam("isLike", likeAction);            //“yes”为点赞，“no”为取消点赞
        request.execute();
    }

    @Override
    public void onRefresh() {
        if (commentInfo == null) {
            scrollView.stopRefresh();
            return;
        }
        pageIndex = 1;
        loadReplies(commentInfo.getId(), commentInfo.getThemeType(), 10);
    }

    @Override
    public void onLoadMore() {
        if (commentInfo == null) {
            scrollView.stopLoadMore();
            return;
        }
        // Incremented before the request, so the first load-more after page 1 asks for page 2.
        pageIndex++;
        loadReplies(commentInfo.getId(), commentInfo.getThemeType(), 10);
    }
}
