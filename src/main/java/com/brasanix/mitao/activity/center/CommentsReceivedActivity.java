/*
 * Shows the paginated list of comment messages the user has received, loaded from
 * "api/personal/queryMyUnreadMsg" into a SmartRefreshLayout where pulling down resets pageNo to 1
 * and pulling up advances it. Tapping an item opens a user's diary list, a note, topic or question
 * detail screen, or a reply screen, depending on the view tapped and the message's themeType and
 * msgType. When a first page arrives with data, comment messages are marked as read. A bottom
 * Dialog has its own paged comment list and input box: replyPosition and replyChildPosition pick
 * the reply target for sendComment, and replyCommentId picks which comment id the dialog loads. A
 * keyboard listener scrolls the dialog content while the soft keyboard is shown and is removed in
 * onDestroy.
 */
package com.brasanix.mitao.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.ActivityStarter;
import com.fensato.www.lib.util.common.SharedPrefsUtils;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.QuestionDetailsActivity;
import com.brasanix.mitao.activity.group.ReplayCommentActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.adapter.center.CommentAdapter;
import com.brasanix.mitao.adapter.center.DialogCommentAdapter;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.listener.OnItemClickListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的评论页
 */
public class CommentsReceivedActivity extends JGActivityBase {

    private CommentAdapter messageAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with messageAdapter: cleared and refilled when page 1 arrives, appended
     * to on later pages.
     */
    private List<MyMessageTypeData.ResultBean> messages;
    private ImageView emptyImage;
    /**
     * One-based page of the main list; load-more increments it before the request, and failures
     * roll it back.
     */
    private int pageNo = 1;

    /**
     * Backing list shared with dialogAdapter, filled by loadComments with the same
     * page-1-replaces, later-pages-append rule.
     */
    private List<CommentInfo.result.pageData> dialogComments;
    private DialogCommentAdapter dialogAdapter;
    private RecyclerView dialogRecyclerView;
    private TextView commentCountView;
    private TextView sendButton;
    private EditText commentInput;
    private ImageButton closeButton;
    private Dialog commentDialog;
    private SmartRefreshLayout dialogRefreshLayout;
    /**
     * One-based page for the dialog's comment list, kept apart from pageNo so the two lists page
     * independently.
     */
    private int dialogPageNo = 1;
    /**
     * Theme id sent to both commentSelect and commentInsert; the local noteId in the item click
     * handler is a separate variable and does not change this field.
     */
    private String noteId = "";
    /**
     * User sent as referenceUserId when posting a top-level comment, i.e. when replyPosition is
     * negative.
     */
    private String referenceUserId = "";
    /**
     * Index into dialogComments of the comment being replied to; -1 means the next send is a
     * top-level comment on the note.
     */
    private int replyPosition = -1;
    /**
     * Index into the children of dialogComments[replyPosition]; -1 means the reply goes to the
     * parent comment itself.
     */
    private int replyChildPosition = -1;
    private View dialogView;
    private SoftKeyboardHelper keyboardHelper;
    private SoftKeyboardHelper.KeyboardListener keyboardListener;
    /**
     * Comment id taken from the last tapped message of msgType "reply", or -1 otherwise; when
     * non-negative the dialog loads with that id as commentId.
     */
    private int replyCommentId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData binds its adapter to the
        // recyclerView that initView looks up.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comments);
        addFinishBackButton();
        showTitle("收到的评论");
        initView();
        initData();
        setupCommentDialog();
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setHeaderHeight(50.0F);
        // Starts the pull-down refresh animation programmatically, so the header is visible while
        // the first page loads.
        refreshLayout.autoRefresh();//自动刷新
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        emptyImage = (ImageView) findViewById(R.id.empty_baseimg);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments before the request so the next page is asked for; onException and
                // onRequestError decrement it again if the load fails.
                pageNo++;
                loadUnreadMessages();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess replace the list rather than append to it.
                pageNo = 1;
                loadUnreadMessages();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
    }

    //标记评论消息为已读
    public void markCommentsRead() {
        // Marks received comment messages as read and ignores the response body; within this class
        // it is called only after a non-empty first page, so pageNo is normally 1 here.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/readMyMsg", this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData response) {

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                // Only the server's message that the account has been signed in on another device
                // sends the user to the login screen; other errors get just the base handling.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(CommentsReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "comment");
        request.addParam("page", pageNo);
        request.execute();
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        messageAdapter = new CommentAdapter(this, messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {
                // Dispatches on the tapped view: the avatar opens the sender's diary list, the
                // play or diary image opens the theme's detail page, and any other view opens the
                // reply screen.
                if (v.getId() == R.id.iv_head) {
                    AppUtils.openUserDiaryList(CommentsReceivedActivity.this, "" + messages.get(position).getSendFrom());
                } else if (v.getId() == R.id.iv_play || v.getId() == R.id.iv_diary) {
                    //详情页
                    if (messages.get(position).getThemeType().equals("note")) {
                        // A "note" theme opens the diary detail with comeType "2"; "topic" opens
                        // TopicDetailsActivity; every other themeType falls through to
                        // QuestionDetailsActivity.
                        startActivityWithExtras(SingleDiaryDetailsActivity.class, false, false, "comeType", "2", "noteId", "" + messages.get(position).getThemeId(),
                                "goodsCode", messages.get(position).getGoodsCode());
                    } else if (messages.get(position).getThemeType().equals("topic")) {
                        // The topic branch passes getSecondTitle as "content", whereas the
                        // question branch below passes getContent.
                        String referenceUserId = messages.get(position).getAuthorId();
                        int themeId = messages.get(position).getThemeId();
                        String themeName = messages.get(position).getThemeName();
                        String title = messages.get(position).getTitle();
                        String content = messages.get(position).getSecondTitle();
                        ActivityStarter.startActivityWithExtras(CommentsReceivedActivity.this, TopicDetailsActivity.class, false, true, "referenceUserId", referenceUserId,
                                "themeId", themeId, "themeName", themeName, "title", title, "content", content);
                    } else {
                        String referenceUserId = messages.get(position).getAuthorId();
                        int themeId = messages.get(position).getThemeId();
                        String themeName = messages.get(position).getThemeName();
                        String title = messages.get(position).getTitle();
                        String content = messages.get(position).getContent();
                        ActivityStarter.startActivityWithExtras(CommentsReceivedActivity.this, QuestionDetailsActivity.class, false, true, "referenceUserId", referenceUserId,
                                "themeId", themeId, "themeName", themeName, "title", title, "content", content);
                    }
                } else {
                    // For a "reply" message the comment id is both sent as an extra and kept in
                    // replyCommentId; for example, commentId 42 gives the extra "42" and later
                    // dialog loads use "42". Any other msgType sends an empty commentId and resets
                    // replyCommentId to -1.
                    String themeType = messages.get(position).getThemeType();
                    String commentId = "";
                    if (messages.get(position).getMsgType().equals("reply")) {
                        replyCommentId = messages.get(position).getCommentId();
                        commentId = replyCommentId + "";
                    } else {
                        replyCommentId = -1;
                    }
                    String msgType = messages.get(position).getMsgType();
                    String noteId = messages.get(position).getThemeId() + "";
                    String authorId = messages.get(position).getAuthorId();
                    Intent intent = new Intent(CommentsReceivedActivity.this, ReplayCommentActivity.class);
                    intent.putExtra("noteId", noteId);
                    intent.putExtra("authorId", authorId);
                    intent.putExtra("commentId", commentId);
                    intent.putExtra("themeType", themeType);
                    intent.putExtra("msgType", msgType);
                    startActivity(intent);
                    // Slides the reply screen in from the bottom instead of using the default
                    // transition.
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                }
            }
        });
        // Loads pageNo once the adapter exists, since onSuccess writes into messages and notifies
        // messageAdapter.
        loadUnreadMessages();
    }

    private void loadUnreadMessages() {
        ApiRequest<MyMessageTypeData> request = new ApiRequest<MyMessageTypeData>("api/personal/queryMyUnreadMsg", this, MyMessageTypeData.class) {
            @Override
            public void onSuccess(MyMessageTypeData response) {
                // Both finish calls run whatever gesture started the load, so neither the header
                // nor the footer is left spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Hidden first and shown again below only if the list is still empty after this
                // response.
                emptyImage.setVisibility(View.GONE);
                // An empty page leaves messages and the adapter untouched, so items already shown
                // stay on screen.
                if (response.getResult().size() > 0) {
                    // Only the first page replaces the list and triggers markCommentsRead; later
                    // pages are appended.
                    if (pageNo == 1) {
                        messages.clear();
                        messages.addAll(response.getResult());
                        markCommentsRead();
                    } else {
                        messages.addAll(response.getResult());
                    }
                    messageAdapter.notifyDataSetChanged();
                }
                // Checks the accumulated list, not the response: a first refresh returning 0 items
                // onto an empty list shows the empty image, while earlier items keep it hidden.
                if (messages.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.empty_conten);//没有数据
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Undoes the load-more increment: if going from page 2 to 3 fails, pageNo returns
                // to 2 and the next pull-up asks for 3 again; page 1 is never decremented.
                if (pageNo > 1) pageNo--;
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (pageNo > 1) pageNo--;
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(CommentsReceivedActivity.this);
                }
            }
        };
        request.addParam("msgType", "comment");
        request.addParam("page", pageNo);
        request.execute();
    }

    /**
     * Fetches page dialogPageNo of up to 10 comments on theme noteId with themeType "note",
     * passing commentId (empty or a comment id) and 0 for both child-paging parameters.
     */
    public void loadComments(String noteId, String commentId) {
        ApiRequest<CommentInfo> request = new ApiRequest<CommentInfo>("api/comment/commentSelect", false, this, CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo response) {
                dialogRefreshLayout.finishRefresh();
                dialogRefreshLayout.finishLoadMore();
                // A null result or an empty pageData only changes the label; dialogComments keeps
                // what it already shows.
                if (response.getResult() == null || response.getResult().getPageData().size() <= 0) {
                    commentCountView.setText("暂无评论");
                } else {
                    // Shows the server's total rather than the loaded count; a total of 25 reads
                    // "共25条评论".
                    commentCountView.setText("共" + response.getResult().getTotal() + "条评论");
                    if (dialogPageNo == 1) {
                        dialogComments.clear();
                        dialogComments.addAll(response.getResult().getPageData());
                    } else {
                        dialogComments.addAll(response.getResult().getPageData());
                    }
                    dialogAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                dialogRefreshLayout.finishRefresh();
                dialogRefreshLayout.finishLoadMore();
                // Same rollback as the main list, so a failed dialog load-more can be retried on
                // the same page number.
                if (dialogPageNo > 1) dialogPageNo--;
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                dialogRefreshLayout.finishRefresh();
                dialogRefreshLayout.finishLoadMore();
                if (dialogPageNo > 1) dialogPageNo--;
            }
        };
        request.addParam("index", "meetao_comment_note");
        request.addParam("id", noteId);
        request.addParam("themeType", "note");
        request.addParam("page", dialogPageNo);
        request.addParam("commentId", commentId);
        request.addParam("limit", 10);
        request.addParam("sonPage", 0);
        request.addParam("sonLimit", 0);
        request.execute();
    }

    private void setupCommentDialog() {
        // Builds the dialog once at creation; its views, adapter and listeners are reused each
        // time it is used.
        commentDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_comment_layout, null);
        dialogRecyclerView = (RecyclerView) dialogView.findViewById(R.id.base_recycler);
        dialogRefreshLayout = (SmartRefreshLayout) dialogView.findViewById(R.id.swipe_refresh);
        dialogRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        dialogRefreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        dialogRefreshLayout.setRefreshFooter(footer);
        dialogRefreshLayout.setHeaderHeight(50.0F);
        dialogRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        sendButton = (TextView) dialogView.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the send target: a negative replyPosition posts type 0 on noteId; a
                // negative replyChildPosition posts type 1 to the parent comment's id and author.
                // Otherwise it uses the child's referenceId and authorId; with replyPosition 2 and
                // replyChildPosition 0 it reads dialogComments[2].children[0].
                if (replyPosition < 0) {
                    sendComment(0, noteId, referenceUserId);
                } else if (replyChildPosition < 0) {
                    sendComment(1, String.valueOf(dialogComments.get(replyPosition).getId()), dialogComments.get(replyPosition).getAuthorId());
                } else {
                    String referenceId = String.valueOf(dialogComments.get(replyPosition).getChildren().get(replyChildPosition).getReferenceId());
                    String referenceAuthorId = String.valueOf(dialogComments.get(replyPosition).getChildren().get(replyChildPosition).getAuthorId());
                    sendComment(1, referenceId, referenceAuthorId);
                }
            }
        });
        commentInput = (EditText) dialogView.findViewById(R.id.et_comment);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables sending only when the trimmed text is non-empty, so input of just spaces
                // keeps the button unclickable with the faded background.
                if (!s.toString().trim().isEmpty()) {
                    sendButton.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    sendButton.setClickable(false);
                }
            }
        });
        dialogRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                dialogPageNo++;
                // Both refresh and load-more choose commentId the same way: empty when
                // replyCommentId is -1, otherwise its decimal string.
                if (replyCommentId < 0) {
                    loadComments(noteId, "");
                } else {
                    loadComments(noteId, String.valueOf(replyCommentId));
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                dialogPageNo = 1;
                if (replyCommentId < 0) {
                    loadComments(noteId, "");
                } else {
                    loadComments(noteId, String.valueOf(replyCommentId));
                }
            }
        });

        commentCountView = (TextView) dialogView.findViewById(R.id.tv_comment_num);
        closeButton = (ImageButton) dialogView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.cancel();
            }
        });
        // Anchors the dialog window to the bottom of the screen.
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The helper watches dialogView, so the keyboard callbacks below refer to the dialog's
        // layout.
        keyboardHelper = new SoftKeyboardHelper(dialogView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        dialogRecyclerView.setLayoutManager(layoutManager);
        commentDialog.setContentView(dialogView);
        dialogComments = new ArrayList<>();
        dialogAdapter = new DialogCommentAdapter(this, dialogComments);
        dialogRecyclerView.setAdapter(dialogAdapter);
        // Turns off nested scrolling so the list's scrolling is not dispatched to the surrounding
        // refresh layout.
        dialogRecyclerView.setNestedScrollingEnabled(false);
        dialogAdapter.setClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {

                // Making the input focusable here lets showSoftInput raise the keyboard for it;
                // the hint names the comment's author.
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                replyPosition = position;
                // Clearing the child index makes the send handler reply to the parent comment
                // rather than a previously chosen child.
                replyChildPosition = -1;
                commentInput.setHint("回复: " + dialogComments.get(position).getNickName());
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });
        dialogAdapter.setChildClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int subPostion) {
                // Same as the parent click, but stores both indexes so the send handler replies to
                // the chosen child comment.
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                replyPosition = position;
                replyChildPosition = subPostion;
                commentInput.setHint("回复: " + dialogComments.get(position).getChildren().get(subPostion).getNickName());
                inputMethodManager.showSoftInput(commentInput, 0);
            }
        });
        //软键盘弹出时上移弹窗内容，收起时复位
        keyboardListener = new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int visibleBottom) {
                int[] location = new int[2];
                dialogView.getLocationInWindow(location);
                // Scrolls the dialog's content by the value the helper reports, keeping the input
                // above the keyboard.
                dialogView.scrollTo(0, visibleBottom);
            }

            @Override
            public void onKeyboardHidden() {
                // Returns the content to its unscrolled position when the keyboard closes.
                dialogView.scrollTo(0, 0);
            }
        };
        keyboardHelper.addListener(keyboardListener);
    }

    /**
     * Posts a comment, where type 0 is a top-level comment and type 1 a reply, with the sender's
     * id, nickname and avatar read from shared preferences.
     */
    private void sendComment(int type, String referenceId, String referenceUserId) {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData response) {
                // Only a true result refreshes both lists, hides the keyboard and clears the
                // input; a false result leaves the typed text in place.
                if (response.isResult()) {
                    dialogRefreshLayout.autoRefresh();
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    commentInput.getText().clear();
                    refreshLayout.autoRefresh();
                    dialogAdapter.notifyDataSetChanged();
                }
            }
        };
        // The content is read when the request is built, before execute, so later edits to the
        // input do not change what is sent.
        request.addParam("content", commentInput.getText().toString());
        request.addParam("referenceUserId", referenceUserId);
        request.addParam("themeId", noteId);
        request.addParam("referenceId", referenceId);
        request.addParam("type", type);
        request.addParam("authorId", SharedPrefsUtils.getString(this, "userID"));
        request.addParam("themeType", "note");
        request.addParam("senderName", SharedPrefsUtils.getString(this, "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefsUtils.getString(this, "user_headimage"));
        request.execute();
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener before the base teardown so the helper no longer holds
        // this activity's callback.
        keyboardHelper.removeListener(keyboardListener);
        super.onDestroy();
    }
}
