/*
 * Shows one comment, fetched by the id in the launching intent, with its author, time, text and
 * like count, and lists its replies below it in a scroll view, with an input bar for posting a
 * reply. onCreate reads the intent extras and binds views in initView. initData then sets up the
 * reply adapter, shows or hides the keyboard and calls loadComment, whose success fills the header
 * and chains into loadReplies. Sending a reply or toggling a like runs a request whose success
 * posts message 102 or 101 to the handler, which reloads the replies or updates the like display.
 * The fields comment, referenceId, referenceUserId and themeId are filled from the loaded comment
 * and reused by later requests, and resultCode is handed back to the caller on back press.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.GroupReplyListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentItemInfo;
import com.brasanix.mitao.entity.group.ReplyInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements its own refresh, click, item-click and scroll-load callbacks, but onRefresh and
 * onLoadMore have empty bodies, and initView turns off pull-refresh, pull-load and auto-load on
 * the scroll view.
 */
public class GroupCommentDetailsActivity extends JGActivityBase implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener {
    /**
     * Sent as themeName with every reply; nothing in this class assigns it after this initializer.
     */
    private String themeName = "";
    private int themeId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private XScrollView xScrollView;
    private RecyclerView replyRecyclerView;
    private InputMethodManager inputMethodManager;
    private List<ReplyInfo.result> replyList;

    private ImageView headImage, priseImage;
    private TextView nickNameView, timeView, contentView, likeCountView;
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private TextView sendButton;

    private GroupReplyListAdapter replyAdapter;

    /**
     * referenceId is the loaded comment's id. referenceUserId is the user being replied to: it
     * starts as the comment's author and changes when the user taps reply on an item in the list.
     */
    private String referenceId, referenceUserId;
    /**
     * Page number sent with each reply request; loadReplies replaces the list when it is 1 and
     * appends otherwise.
     */
    private int commentId, page = 1;
    /**
     * Holds the "soft" extra. initData calls equals on it, so the launching intent is expected to
     * supply it.
     */
    private String softInputFlag;
    /**
     * Starts at 100 and becomes 101 once a reply is sent or a like is toggled; onBackPressed
     * passes it to setResult so the caller can tell whether anything changed.
     */
    private int resultCode = 100;
    /**
     * Null until loadComment succeeds with a non-empty result; sendComment and toggleLike
     * dereference it, so they are only reached through onClick after its null check.
     */
    private CommentItemInfo.result comment;

    /**
     * Created during construction on the main thread, so its messages run there and can touch
     * views. Request callbacks post 102 after a reply succeeds and 101 after a like request
     * succeeds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 发布回复
                case 102:
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    // Resetting page to 1 makes loadReplies replace the list rather than append,
                    // and limit 50 asks for more replies than the 10 of the first load.
                    page = 1;
                    loadReplies(comment.getId(), comment.getThemeType(), 50);
                    break;
                case 101:
                    // likeAction still holds the value toggleLike sent. Example: with a count of 4
                    // and canLike 1, toggleLike sends "yes"; on success the count becomes 5,
                    // canLike becomes 0 and the pressed icon is shown.
                    int likeCount = comment.getLikeCount();
                    if (likeAction.equals("yes")) {
                        likeCount++;
                        comment.setLikeCount(likeCount);
                        comment.setCanLike(0);
                        priseImage.setBackgroundResource(R.drawable.icon_prise_press);
                        likeCountView.setTextColor(GroupCommentDetailsActivity.this.getResources().getColor(R.color.color_pink_text));
                        likeCountView.setText(likeCount + "");
                    } else {
                        likeCount--;
                        comment.setLikeCount(likeCount);
                        comment.setCanLike(1);
                        priseImage.setBackgroundResource(R.drawable.icon_prise_normal);
                        likeCountView.setTextColor(GroupCommentDetailsActivity.this.getResources().getColor(R.color.color_gray));
                        likeCountView.setText(likeCount + "");
                    }
                    break;
            }
        }
    };

    /**
     * Written by toggleLike just before its request and read by the handler when message 101
     * arrives, which is how the success callback knows which way to update the count.
     */
    private String likeAction = "yes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview_input);
        showTitle("回复");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, 432);
        // A missing "id" extra becomes 0, which loadComment then sends as the comment id.
        commentId = getIntent().getIntExtra("id", 0);
        softInputFlag = getIntent().getStringExtra("soft");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // initView has to run first, because initData uses the recycler view, the input field and
        // the input layout that initView binds.
        initView();
        initData();
    }

    /**
     * 初始化组件事件
     */
    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),
                getResources().getColor(R.color.color_31D2D0));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The pull gesture is disabled, so the setRefreshing(false) calls in loadComment only make
        // sure no spinner stays visible.
        swipeRefreshLayout.setEnabled(false);
        xScrollView = (XScrollView) findViewById(R.id.xscrollview_newnote);
        xScrollView.setPullRefreshEnable(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setAutoLoadEnable(false);
        xScrollView.setIXScrollViewListener(this);
        inputLayout = (RelativeLayout) findViewById(R.id.layout_input);
        inputEdit = (EditText) findViewById(R.id.edit_input_content);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        new ProgressHelper().bindSendButton(inputEdit, sendButton);
        // The comment header and reply list come from a separate layout handed to the scroll view,
        // so their views are looked up on this inflated view rather than on the activity.
        View view = getLayoutInflater().inflate(R.layout.activity_g_commentdetails, null);
        xScrollView.setView(view);
        priseImage = (ImageView) view.findViewById(R.id.img_comment_prise);
        headImage = (ImageView) view.findViewById(R.id.img_groupcoment_head);
        headImage.setOnClickListener(this);
        nickNameView = (TextView) view.findViewById(R.id.tv_groupcomment_nickName);
        timeView = (TextView) view.findViewById(R.id.tv_groupcomment_time);
        contentView = (TextView) view.findViewById(R.id.tv_groupcoment_content);
        view.findViewById(R.id.layout_comment_prise).setOnClickListener(this);
        likeCountView = (TextView) view.findViewById(R.id.tv_comment_prisenum);
        replyRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_g_replydetails);
        // With its own nested scrolling off, the list does not scroll separately and the outer
        // scroll view moves the header and the replies together.
        replyRecyclerView.setHasFixedSize(false);
        replyRecyclerView.setFocusable(false);
        replyRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 加载评论详情
     */
    public void loadComment() {
        // Looks up the comment by commentId and uses only the first element of the result.
        ApiRequest<CommentItemInfo> request = new ApiRequest<CommentItemInfo>("api/sys/common/queryCommentByReferenceId.json",
                this, new Class[]{CommentItemInfo.class}) {
            @Override
            public void onSuccess(CommentItemInfo result) {
                swipeRefreshLayout.setRefreshing(false);
                // An empty result leaves comment null. Clicks on the head, the like button or send
                // read comment and are ignored in that state.
                if (result.getResult().size() > 0) {
                    comment = result.getResult().get(0);
                    referenceUserId = comment.getAuthorId();
                    referenceId = comment.getId();
                    themeId = comment.getThemeId();

                    // canLike 1 means the user has not liked the comment yet, so the normal icon
                    // is shown; any other value shows the pressed icon in pink.
                    if (comment.getCanLike() == 1) {
                        priseImage.setBackgroundResource(R.drawable.icon_prise_normal);
                        likeCountView.setTextColor(getResources().getColor(R.color.color_commenttext));
                    } else {
                        priseImage.setBackgroundResource(R.drawable.icon_prise_press);
                        likeCountView.setTextColor(getResources().getColor(R.color.color_pink_text));
                    }

                    Glide.with(GroupCommentDetailsActivity.this).
                            load(comment.getHeadImageUrl()).
                            dontAnimate().
                            placeholder(R.drawable.icon_default_head).
                            error(R.drawable.icon_default_head).
                            override(100, 100).
                            into(headImage);
                    nickNameView.setText(comment.getNickName());
                    timeView.setText(comment.getViewTime());
                    contentView.setText(comment.getContent());
                    likeCountView.setText(comment.getLikeCount() + "");
                    inputEdit.setHint("回复 " + comment.getNickName());
                    // Loads the first 10 replies, using the comment's own id as the referenceId of
                    // the reply query.
                    loadReplies(comment.getId(), comment.getThemeType(), 10);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        request.addParam("id", commentId);
        request.execute();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        replyRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list object; loadReplies clears and fills it in place and
        // then notifies, so the field must not be reassigned to a new list.
        replyList = new ArrayList<>();
        replyAdapter = new GroupReplyListAdapter(this, replyList);
        replyRecyclerView.setAdapter(replyAdapter);
        replyAdapter.setOnItemClickListener(this);
        // "true" focuses the input field and forces the keyboard open. Otherwise focus goes to the
        // surrounding layout and the keyboard is hidden.
        if (softInputFlag.equals("true")) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        } else {
            inputLayout.setFocusable(true);
            inputLayout.setFocusableInTouchMode(true);
            inputMethodManager.hideSoftInputFromWindow(inputLayout.getWindowToken(), 0);
        }
        loadComment();
    }

    /**
     * 加载回复列表
     */
    public void loadReplies(String referenceId, String themeType, int limit) {
        // Fetches one page of second-level replies for the given comment id and theme type, using
        // the current page field and the given limit.
        ApiRequest<ReplyInfo> request = new ApiRequest<ReplyInfo>("api/sys/common/meetao_comment_twoLevel-select.json", this, new Class[]{ReplyInfo.class}) {
            @Override
            public void onSuccess(ReplyInfo result) {
                Log.i("info", "result==" + result);
                // An empty page leaves the current replies on screen and only stops the scroll
                // view's indicators and turns pull-load off.
                if (result.getList().size() > 0) {
                    replyRecyclerView.setVisibility(View.VISIBLE);
                    xScrollView.stopRefresh();
                    xScrollView.stopLoadMore();
                    xScrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    xScrollView.setPullRefreshEnable(false);
                    if (page == 1) {
                        replyList.clear();
                        replyList.addAll(result.getList());
                    } else {
                        replyList.addAll(result.getList());
                    }
                    replyAdapter.notifyDataSetChanged();
                } else {
                    xScrollView.stopRefresh();
                    xScrollView.stopLoadMore();
                    xScrollView.setRefreshTime(ToastUtil.getCurrentTime());
                    xScrollView.setPullRefreshEnable(false);
                    xScrollView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                xScrollView.stopRefresh();
                xScrollView.stopLoadMore();
            }
        };
        request.addParam("referenceId", referenceId);
        request.addParam("themeType", themeType);
        request.addParam("page", page);
        request.addParam("limit", limit);
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // Every branch below reads comment, so all clicks are ignored until the comment has
        // loaded.
        if (comment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_groupcoment_head:
                AppUtils.openMyDiaryList(this, comment.getAuthorId());
                break;
            case R.id.layout_comment_prise:
                toggleLike();
                break;
            case R.id.layout_comment_reply:
                referenceUserId = comment.getAuthorId();
                inputEdit.setHint("回复 " + comment.getNickName());
                break;
            case R.id.btn_send:
                // Whitespace-only input fails the trimmed check, so it shows a toast instead of
                // being sent.
                if (inputEdit.getText().toString().length() > 0 && !inputEdit.getText().toString().trim().isEmpty()) {
                    sendComment(inputEdit.getText().toString(), referenceUserId, referenceId, themeId, themeName);
                } else {
                    ToastUtil.showToast(this, "内容不能为空哦");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layout_comment_reply:
                // position indexes replyList. Only the reply target changes here; referenceId
                // stays the top comment's id, so the new reply is still filed under this comment.
                inputEdit.setHint("回复 " + replyList.get(position).getNickName());
                inputMethodManager.showSoftInput(inputLayout, InputMethodManager.SHOW_FORCED);
                referenceUserId = replyList.get(position).getAuthorId();
                break;
            case R.id.tvitem_group_reply_nickname:
                AppUtils.openMyDiaryList(this, replyList.get(position).getAuthorId());
                break;
            default:
                break;
        }
    }

    /**
     * 发评论
     */
    public void sendComment(String content, String referenceUserId, String referenceId, int themeId, String themeName) {
        // onClick already rejects blank text, so this check only rejects an empty string passed in
        // by another caller.
        if (StringUtil.isEmpty(content)) {
            ToastHelper.showToast(this, "输入内容不能为空");
        } else {
            // resultCode is set before the request is made, so the caller sees 101 even if the
            // send then fails.
            resultCode = 101;
            // The field is cleared right away; the text being sent was already passed in as
            // content.
            inputEdit.getText().clear();
            ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this, new Class[]{ReturnTrueData.class}) {
                @Override
                public void onSuccess(ReturnTrueData result) {
                    ToastUtil.showToast(GroupCommentDetailsActivity.this, "回复成功");
                    handler.sendEmptyMessage(102);
                }
            };
            request.addParam("content", content);
            request.addParam("referenceUserId", referenceUserId);
            request.addParam("themeId", themeId);
            request.addParam("referenceId", referenceId);
            request.addParam("type", 1);
            request.addParam("media", "");
            // The sender's id, nickname and avatar URL are read from shared preferences under
            // these keys.
            request.addParam("authorId", SharedPrefs.getString(this, "userID"));
            request.addParam("themeType", comment.getThemeType());
            request.addParam("senderName", SharedPrefs.getString(this, "user_nickname"));
            request.addParam("senderHeadImgUrl", SharedPrefs.getString(this, "user_headimage"));
            request.addParam("themeName", themeName);
            request.execute();
        }
    }

    /**
     * 评论点赞
     */
    public void toggleLike() {
        // The direction comes from the comment's current canLike: 1 sends "yes", and any other
        // value sends "no".
        if (comment.getCanLike() == 1) {
            likeAction = "yes";
        } else {
            likeAction = "no";
        }
        resultCode = 101;
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, this, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                handler.sendEmptyMessage(101);
            }
        };
        request.addParam("commentId", comment.getId());
        request.addParam("isLike", likeAction);
        request.execute();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {
        // Returns 100 if nothing was changed on this screen, or 101 after a send or like attempt.
        setResult(resultCode);
        finish();
        super.onBackPressed();
    }
}
