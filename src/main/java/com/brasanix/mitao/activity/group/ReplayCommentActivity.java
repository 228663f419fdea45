/*
 * Shows a paged list of comments for one post, topic or question, and lets a logged-in user reply
 * or delete their own comments. onCreate reads the target from Intent extras, wires the refresh
 * layout and adapter callbacks, and loads page 1 through loadComments, which fills the comments
 * list the adapter shares. Replies go through a lazily built PopupWindow: showCommentPopup toggles
 * the soft keyboard, SoftKeyboardHelper reports it, and the listener then places the popup above
 * it. selectedParentIndex and selectedChildIndex pick the reply target, and both are reset to -1
 * when the popup is dismissed. A successful insert or delete calls autoRefresh, which runs
 * onRefresh and reloads from page 1.
 */
package com.brasanix.mitao.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.DialogCommentAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.listener.OnItemClickListener;
import com.brasanix.mitao.utils.listener.OnItemLongClickListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.listener.OnViewLongClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 帖子回复评论
 */

public class ReplayCommentActivity extends Activity implements View.OnClickListener {

    /**
     * Uses a LinearLayoutManager over the shared comments list, with nested scrolling off.
     */
    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private TextView commentCountText;
    private ImageView closeButton;
    private DialogCommentAdapter commentAdapter;
    /**
     * Shared with DialogCommentAdapter, so every change is followed by notifyDataSetChanged; page
     * 1 replaces the contents and later pages append.
     */
    private List<CommentInfo.result.pageData> comments = new ArrayList<>();
    /**
     * Never assigned, so it stays 0; the check in onSuccess then keeps load-more enabled whenever
     * a page returns at least one item.
     */
    private int pageSize;
    /**
     * Built on first use in showCommentPopup and reused; null until the user first opens a reply.
     */
    private PopupWindow commentPopup;//评论框
    private ImageView emptyImage;
    private TextView sendButton;
    private EditText commentInput;
    /**
     * These five fields are overwritten in onCreate by the launching Intent's extras.
     */
    private String noteId = "";
    private String authorId = "";//  文章或评论作者ID
    private String commentId = "";
    private String themeType = "";
    private String msgType = "";
    private int pageNumber = 1;
    /**
     * -1 means no parent comment is targeted, so send replies to the post itself (type 0).
     */
    private int selectedParentIndex = -1;//选中的父评论位置
    /**
     * -1 with a parent set means reply to the parent comment; both set means reply to one of its
     * child comments.
     */
    private int selectedChildIndex = -1;//选中的子评论位置
    private LinearLayout commentLayout;
    private SoftKeyboardHelper keyboardObserver;
    private View popupBackground;

    private SoftKeyboardHelper.KeyboardListener keyboardListener;
    protected InputMethodManager inputMethodManager;
    protected Dialog deleteDialog = null;
    private View deleteDialogView;
    /**
     * Held in a field because the reused delete dialog's confirm listener is created once and must
     * read the latest chosen id.
     */
    private String deleteCommentId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_replay_comment_layout);
        noteId = getIntent().getStringExtra("noteId");
        authorId = getIntent().getStringExtra("authorId");
        commentId = getIntent().getStringExtra("commentId");
        themeType = getIntent().getStringExtra("themeType");
        msgType = getIntent().getStringExtra("msgType");

        recyclerView = findViewById(R.id.base_recycler);
        refreshLayout = findViewById(R.id.swipe_refresh);
        emptyImage = findViewById(R.id.img_g_knows_empty);
        findViewById(R.id.layout).setOnClickListener(this);

        // Pull-to-refresh and load-more both funnel into loadComments, differing only in how
        // pageNumber is set first.
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);

        BallPulseFooter footer = new BallPulseFooter(this);
        new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);

        refreshLayout.setHeaderHeight(50F);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {//加载更多

                // Increments the page before the request, so the response handler sees pageNumber
                // > 1 and appends rather than replaces.
                pageNumber += 1;
                loadComments(noteId);
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {//下拉刷新

                // Resetting to 1 makes the response clear the list, post the total count and start
                // paging over.
                pageNumber = 1;
                loadComments(noteId);
            }
        });
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);
        closeButton = (ImageButton) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        commentLayout = findViewById(R.id.dialog_comment_layout);
        commentLayout.setOnClickListener(this);
        // Watches commentLayout for keyboard show and hide; keyboardListener is attached further
        // down.
        keyboardObserver = new SoftKeyboardHelper(commentLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        commentAdapter = new DialogCommentAdapter(this, comments);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // A tap on the avatar opens that author's list; any other tap in a row starts a reply to
        // that top-level comment.
        commentAdapter.setClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {

                    case R.id.iv_head:
                        AppUtils.openUserDiaryList(ReplayCommentActivity.this, comments.get(position).getAuthorId());
                        break;

                    default:
                        if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                            // Called before the hint is set because this call creates commentInput
                            // on first use; reversing the order would touch a null field.
                            showCommentPopup(1, 1);
                            selectedParentIndex = position;
                            selectedChildIndex = -1;
                            commentInput.setHint("回复: " + comments.get(position).getNickName());
                        } else {
                            AppUtils.openLoginSplash(ReplayCommentActivity.this);
                        }
                        break;
                }

            }

        });
        // position is the parent row and itemPosition the child inside its getChildren list, and
        // both are stored as the reply target.
        commentAdapter.setChildClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int itemPosition) {
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    showCommentPopup(1, 1);
                    selectedParentIndex = position;
                    selectedChildIndex = itemPosition;
                    commentInput.setHint("回复: " + comments.get(position).getChildren().get(itemPosition).getNickName());
                } else {
                    AppUtils.openLoginSplash(ReplayCommentActivity.this);
                }

            }
        });
        // Only the comment's own author gets the delete dialog, matched by comparing the stored
        // userID with the author id. Returning true consumes the long press in every case.
        commentAdapter.setItemLongClickListener(new OnViewLongClickListener() {
            @Override
            public boolean onViewLongClick(View v, int position) {
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    if (PrefsHelper.getString(getBaseContext(), "userID").equals(comments.get(position).getAuthorId())) {

                        showDeleteDialog(comments.get(position).getId() + "");
                    }
                } else {
                    AppUtils.openLoginSplash(ReplayCommentActivity.this);
                }
                return true;
            }
        });
        // Same author check as above, applied to a child comment found by parent and child index.
        commentAdapter.setChildLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, int itemPosition) {

                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    if (PrefsHelper.getString(getBaseContext(), "userID").equals(comments.get(position).getChildren().get(itemPosition).getAuthorId())) {

                        showDeleteDialog(comments.get(position).getChildren().get(itemPosition).getId() + "");
                    }
                } else {
                    AppUtils.openLoginSplash(ReplayCommentActivity.this);
                }
                return true;
            }
        });
        popupBackground = findViewById(R.id.pop_bg);
        // The popup is never shown directly. It appears only when the keyboard is reported, offset
        // upward by the keyboard height so it sits on top of it.
        keyboardListener = new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                popupBackground.setVisibility(View.VISIBLE);

                if (commentPopup != null) {
                    commentPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, height);
                }

            }

            @Override
            public void onKeyboardHidden() {
                // Dismissing here fires the popup's dismiss listener, which resets the reply
                // target and hint.
                if (commentPopup != null)
                    commentPopup.dismiss();
                popupBackground.setVisibility(View.GONE);
                // Reapplies a transparent status bar colour after the keyboard closes.
                ImmersionBar.with(ReplayCommentActivity.this).statusBarColor(R.color.color_00000000).init();
            }
        };
        keyboardObserver.addListener(keyboardListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pageNumber = 1;
        // Initial load uses page 1; noteId is sent as the "id" parameter.
        loadComments(noteId);
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    /*
     * 评论区的请求
     * */
    public void loadComments(final String referenceUserId) {
        String u = "";
        //通知上来的回复
        if (themeType.equals("note") && msgType.equals("reply")) {
            u = "api/comment/commentSelectByCommentId";
        } else {
            u = "api/comment/commentSelect";
        }

        ApiRequest<CommentInfo> request = new ApiRequest<CommentInfo>(u, false, this
                , CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo commentsInfo) {
                // Both indicators are finished on any successful response, whichever gesture
                // started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyImage.setVisibility(View.GONE);
                // An empty or missing later page leaves the current list as it is, so a load-more
                // past the end keeps earlier comments on screen.
                if (commentsInfo.getResult() != null
                        && commentsInfo.getResult().getPageData().size() > 0) {
                    commentCountText.setText("共" + commentsInfo.getResult().getTotal() + "条评论");


                    // Only page 1 posts UserEventMessage(9) with the id and total, so EventBus
                    // subscribers can update their comment count.
                    if (pageNumber == 1) {
                        UserEventMessage message = new UserEventMessage(9);
                        message.setId(referenceUserId);
                        message.setNum(String.valueOf(commentsInfo.getResult().getTotal()));
                        EventBus.getDefault().post(message);
                        comments.clear();
                        comments.addAll(commentsInfo.getResult().getPageData());
                    } else {
                        comments.addAll(commentsInfo.getResult().getPageData());
                    }
                    commentAdapter.notifyDataSetChanged();
                    // With pageSize 0, a page of 10 gives 10 > 0 and load-more stays on; only an
                    // empty page, which skips this block, leaves the flag unchanged.
                    if (commentsInfo.getResult().getPageData().size() > pageSize) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else if (pageNumber == 1) {
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                }

                // Runs after either branch, so the empty image and "暂无评论" show whenever the list
                // ends up empty, even if the result object was null.
                if (comments.isEmpty()) {
                    commentCountText.setText("暂无评论");
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.ic_no_comment_bg);
                } else {
                    if (commentsInfo.getResult() != null)
                        commentCountText.setText("共" + commentsInfo.getResult().getTotal() + "条评论");
                    emptyImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A failed request turns off load-more so the user cannot keep paging past an
                // error.
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRequestError(ErrorRequest r) {
                super.onRequestError(r);
                refreshLayout.setEnableLoadMore(false);
            }
        };
        // The "index" value depends on themeType: topic and question have their own, and anything
        // else uses the note index.
        if (themeType.equals("topic")) {
            request.addParam("index", "meetao_comment_topic");
        } else if (themeType.equals("question")) {
            request.addParam("index", "meetao_comment_question");
        } else {
            request.addParam("index", "meetao_comment_note");
        }
        request.addParam("id", referenceUserId);
        request.addParam("themeType", themeType);
        // Ten comments per page; with sonPage and sonLimit at 0, the request itself asks for no
        // paging of child replies.
        request.addParam("page", pageNumber);
        request.addParam("commentId", commentId);
        request.addParam("limit", 10);
        request.addParam("sonPage", 0);
        request.addParam("sonLimit", 0);
        request.execute();
    }

    /*
     * 发送评论
     * */
    private void insertComment(int type, String referenceId, String authorId) {
        // type is 0 for a post-level comment and 1 for a reply; referenceId and authorId come from
        // the send handler's choice of target.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this
                , ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData resultsData) {
                if (resultsData.isResult()) {
                    // autoRefresh triggers onRefresh, which sets pageNumber to 1 and reloads, so
                    // the new comment comes from the server rather than being inserted locally.
                    refreshLayout.autoRefresh();
                    // Hiding the keyboard makes SoftKeyboardHelper report it closed, which
                    // dismisses the popup and resets the reply target.
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    commentInput.getText().clear();
                    commentAdapter.notifyDataSetChanged();

                }
                // Runs whatever the result, undoing the setClickable(false) done when send was
                // tapped.
                sendButton.setClickable(true);
            }
        };
        // Content is read when the request is built, before any clearing done in onSuccess.
        request.addParam("content", commentInput.getText().toString());
        request.addParam("referenceUserId", authorId);
        request.addParam("themeId", noteId);//文章id
        request.addParam("referenceId", referenceId);//回复的评论id
        request.addParam("type", type);//评论类型：0是主评论、1是回复评论
        // Sender identity comes from stored preferences, not from the screen's extras.
        request.addParam("authorId", PrefsHelper.getString(this, "userID"));
        request.addParam("themeType", themeType);
        request.addParam("senderName", PrefsHelper.getString(this, "user_nickname"));
        request.addParam("senderHeadImgUrl", PrefsHelper.getString(this, "user_headimage"));
        request.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the bottom bar starts a reply to the post itself, so both indexes are
            // cleared first.
            case R.id.dialog_comment_layout:
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    selectedParentIndex = -1;
                    selectedChildIndex = -1;
                    showCommentPopup(1, 1);
                } else {
                    AppUtils.openLoginSplash(ReplayCommentActivity.this);
                }

                break;

            // The close button and the outer layout both hide the keyboard, if the popup was ever
            // built, and close the screen.
            case R.id.iv_close:
            case R.id.layout:
                if (commentInput != null) {
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }
                finish();

                break;
        }

    }

    /**
     * Passing 0, 0 right after super.finish() removes the default exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        //去掉activity默认的过渡动画
        overridePendingTransition(0, 0);
    }

    /**
     * This toggles rather than shows, so calling it while the keyboard is already up would hide
     * it.
     */
    private void showSoftKeyboard() {
        //转换软键盘状态，即若显示则隐藏，若隐藏则显示
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /*
     * 评论框弹出
     * */
    @SuppressLint("WrongConstant")
    private void showCommentPopup(int type, int position) {

        // Everything inside runs once; later calls reuse the popup and only toggle the keyboard.
        if (commentPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.comment_popupwindow, null);
            sendButton = (TextView) contentView.findViewById(R.id.tv_send);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled right away so a double tap cannot send twice; insertComment's
                    // onSuccess enables it again.
                    sendButton.setClickable(false);
                    if (selectedParentIndex < 0) {// 回复帖子
                        insertComment(0, noteId, authorId);
                    } else if (selectedChildIndex < 0) {//回复评论
                        insertComment(1, String.valueOf(comments.get(selectedParentIndex).getId()), comments.get(selectedParentIndex).getAuthorId());
                    } else {// 回复评论的子评论
                        // For a child comment the reply goes to that child's referenceId, which
                        // the code treats as the parent comment id, and is addressed to the
                        // child's author.
                        String referenceId = String.valueOf(comments.get(selectedParentIndex).getChildren().get(selectedChildIndex).getReferenceId());// 评论的父评论id
                        String targetAuthorId = String.valueOf(comments.get(selectedParentIndex).getChildren().get(selectedChildIndex).getAuthorId());// 评论的子评论的作者id
                        insertComment(1, referenceId, targetAuthorId);
                    }
                }
            });
            commentInput = (EditText) contentView.findViewById(R.id.et_comment);
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Send is clickable only while there is text, and its background switches to
                    // match; clearing the input after a send runs this too.
                    if (editable.length() > 0) {
                        sendButton.setClickable(true);
                        sendButton.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    } else {
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }

                }
            });
            commentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the EditText inside can take keyboard input; outside touches dismiss
            // it.
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            commentPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    selectedParentIndex = -1;
                    selectedChildIndex = -1;
                    commentInput.setHint("说点什么夸赞Ta！");
                    // The keyboard is toggled only if it is still visible, because toggling while
                    // hidden would open it again.
                    if (isKeyboardVisible()) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
        // Opening the keyboard is what makes keyboardListener show the popup.
        showSoftKeyboard();

    }

    /**
     * 判断键盘是否弹出的方法
     */
    private boolean isKeyboardVisible() {
        Rect r = new Rect();
        // Uses the decor view's full height and the visible frame's bottom to infer how much the
        // keyboard covers.
        int contentViewTop = getWindow().getDecorView().getHeight();

        //获得当前可视区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int bottomTop = r.bottom;
        // Example: decor 2000, visible bottom 1856, nav bar 144 gives 0, meaning hidden; with the
        // keyboard up, bottom 1100 gives 756, meaning shown.
        int softKeyboardHeight = contentViewTop - bottomTop - getNavigationBarHeight();
        // Any nonzero result, negative included, counts as visible.
        if (0 == softKeyboardHeight) {
            return false;    //hide
        } else {
            return true;    //show
        }
    }


    /**
     * 获得底部虚拟键盘高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // The difference between the real display height and the usable height is taken as the
        // navigation bar height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // getRealMetrics requires API 17, which the TargetApi annotation reflects.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Example: real 2160, usable 2016 gives 144; equal heights, or no bar, give 0.
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /*
     * 底部弹框-删除评论
     * */
    private void showDeleteDialog(String id) {
        deleteCommentId = id;
        // The dialog is built once; later calls only update deleteCommentId and show it again.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            deleteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choosepic, null);
            // Relabels the layout's three text views as a prompt, a confirm button and a cancel
            // button.
            TextView choosePhoto = deleteDialogView.findViewById(R.id.choosePhoto);
            TextView takePhoto = deleteDialogView.findViewById(R.id.takePhoto);
            TextView cancelTv = deleteDialogView.findViewById(R.id.cancel);
            takePhoto.setTextColor(getResources().getColor(R.color.color_333333));
            takePhoto.setText("确定删除该评论？");
            choosePhoto.setText("确定");
            cancelTv.setText("取消");
            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//确定

                    // Reads the field, not a captured parameter, so the id passed to the latest
                    // showDeleteDialog call is the one deleted.
                    deleteComment(deleteCommentId);
                    deleteDialog.cancel();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//取消

                    deleteDialog.cancel();
                }
            });
            deleteDialog.setContentView(deleteDialogView);
            Window localWindow = deleteDialog.getWindow();
            localWindow.setGravity(Gravity.BOTTOM);
            Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽度
            WindowManager.LayoutParams localLayoutParams = deleteDialog.getWindow().getAttributes();
            // Anchored to the bottom and stretched to the full screen width, so it looks like a
            // bottom sheet.
            localLayoutParams.width = display.getWidth(); // 设置为屏幕宽度
            deleteDialog.getWindow().setAttributes(localLayoutParams);
        }
        deleteDialog.show();
    }

    /*
     * 删除自己评论
     * */
    private void deleteComment(String id) {

        // On success the list reloads from page 1 through autoRefresh, so the deleted row
        // disappears.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentDelete", this
                , ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData resultsData) {
                if (resultsData.isResult()) {

                    refreshLayout.autoRefresh();
                }
                // sendButton exists only once the popup has been built, so the null check protects
                // users who delete before ever replying.
                if (sendButton != null)
                    sendButton.setClickable(true);
            }
        };
        request.addParam("id", id);
        request.execute();
    }

}
