/*
 * Shows the comments of one note in a pull-to-refresh list, lets a logged-in user post a top-level
 * comment or a reply, and lets them delete their own comments. loadComments fetches pages into the
 * comments list that the adapter shares. The page field is reset to 1 on refresh and incremented
 * on load-more. A tap picks the reply target through replyIndex and childIndex, showCommentPopup
 * toggles the soft keyboard, and the keyboard listener then shows the input popup above it; hiding
 * the keyboard dismisses the popup, which clears the target. A successful insert or delete calls
 * autoRefresh, which reloads from page 1.
 */
package com.brasanix.mitao.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.DialogCommentAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.eventbus.VideoMessage;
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
 *  评论
 */

public class SubmitCommentActivity extends Activity implements View.OnClickListener {
    protected InputMethodManager inputMethodManager;
    private RecyclerView recyclerView;
    /**
     * Same list instance the adapter receives in onCreate, so loads change it in place and then
     * call notifyDataSetChanged; positions from adapter callbacks index into it directly.
     */
    private List<CommentInfo.result.pageData> comments = new ArrayList<>();
    private DialogCommentAdapter adapter;
    private TextView countText;
    private ImageView emptyImage;
    private ImageView closeButton;
    private LinearLayout commentLayout;
    private SoftKeyboardHelper keyboardHelper;
    private SoftKeyboardHelper.KeyboardListener keyboardCallback;
    /**
     * Page requested by loadComments, read when the request is built; onRefresh sets it to 1 and
     * onLoadMore adds one first, so page 3 means two load-mores since the last refresh.
     */
    private int page = 1;
    /**
     * Never assigned in the shown code, so it stays 0 and the load-more check in loadComments
     * compares against 0.
     */
    private int pageSize;
    private SmartRefreshLayout refreshLayout;
    /**
     * These initial values are overwritten in onCreate by the intent extras, which are null when
     * the caller did not supply them.
     */
    private String noteId = "";
    private String authorId = "";

    private PopupWindow popupWindow;
    private View popBg;
    private EditText commentEdit;
    private TextView sendButton;
    private View dialogView;

    /**
     * Reply target: replyIndex -1 means a top-level comment on the note, otherwise it indexes
     * comments; childIndex, when not -1, indexes that comment's children. Both go back to -1 when
     * the popup is dismissed.
     */
    private int replyIndex = -1;
    private int childIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diary_comment_layout);
        noteId = getIntent().getStringExtra("noteId");
        authorId = getIntent().getStringExtra("authorId");
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        emptyImage = (ImageView) findViewById(R.id.img_g_knows_empty);
        // Tapping the outer layout closes the activity through onClick, the same as the close
        // button.
        findViewById(R.id.layout).setOnClickListener(this);
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // page must be updated before loadComments, because the request reads the field when it
        // adds its parameters.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadComments(noteId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadComments(noteId);
            }
        });
        countText = (TextView) findViewById(R.id.tv_comment_num);
        closeButton = (ImageButton) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.dialog_comment_layout);
        // Tapping the comment bar starts a new top-level comment; see onClick.
        commentLayout.setOnClickListener(this);
        // The helper watches this layout for keyboard changes; keyboardCallback is attached to it
        // further down.
        keyboardHelper = new SoftKeyboardHelper(commentLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DialogCommentAdapter(SubmitCommentActivity.this,comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // Avatar taps open the author's diary list; any other view in the row starts a
                // reply to that comment.
                switch (view.getId()) {
                    case R.id.iv_head:
                        EventBus.getDefault().post(new VideoMessage(1));
                        AppUtils.openUserDiaryList(SubmitCommentActivity.this, comments.get(position).getAuthorId());
                        break;
                    default:
                        if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                            // showCommentPopup must run first because it creates commentEdit on
                            // first use; setting the hint before it would dereference a null
                            // field. The indices set after it stay until the popup is dismissed.
                            showCommentPopup(1, 1);
                            replyIndex = position;
                            childIndex = -1;
                            commentEdit.setHint("回复: " + comments.get(position).getNickName());
                        } else {
                            AppUtils.openLoginSplash(SubmitCommentActivity.this);
                        }
                        break;
                }
            }
        });
        adapter.setChildClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View parentView, int position, int childPosition) {
                switch (parentView.getId()) {
                    case R.id.iv_head:
                        EventBus.getDefault().post(new VideoMessage(1));
                        // position indexes the top-level comment and childPosition one of its
                        // children.
                        AppUtils.openUserDiaryList(SubmitCommentActivity.this, comments.get(position).getChildren().get(childPosition).getAuthorId());
                        break;
                    default:
                        if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                            showCommentPopup(1, 1);
                            replyIndex = position;
                            // With both indices set, the send handler replies to this child
                            // comment.
                            childIndex = childPosition;
                            commentEdit.setHint("回复: " + comments.get(position).getChildren().get(childPosition).getNickName());
                        } else {
                            AppUtils.openLoginSplash(SubmitCommentActivity.this);
                        }
                        break;
                }
            }
        });
        adapter.setItemLongClickListener(new OnViewLongClickListener() {
            @Override
            public boolean onViewLongClick(View view, int position) {
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    // Deletion is offered only when the stored user id equals the comment's author
                    // id; otherwise the long press does nothing. Returning true consumes the press
                    // so no click follows.
                    if (PrefsHelper.getString(getBaseContext(), "userID").equals(comments.get(position).getAuthorId())) {
                        showDeleteDialog(comments.get(position).getId() + "");
                    }
                } else {
                    AppUtils.openLoginSplash(SubmitCommentActivity.this);
                }
                return true;
            }
        });
        adapter.setChildLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View parentView, int position, int adapterPosition) {
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    // The parameter named adapterPosition is used here as the index into the
                    // children list, like childPosition in the click listener.
                    if (PrefsHelper.getString(getBaseContext(), "userID").equals(comments.get(position).getChildren().get(adapterPosition).getAuthorId())) {
                        showDeleteDialog(comments.get(position).getChildren().get(adapterPosition).getId() + "");
                    }
                } else {
                    AppUtils.openLoginSplash(SubmitCommentActivity.this);
                }
                return true;
            }
        });
        popBg = findViewById(R.id.pop_bg);
        keyboardCallback = new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                popBg.setVisibility(View.VISIBLE);
                if (popupWindow != null) {
                    popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, keyboardHeight);
                }
            }

            @Override
            public void onKeyboardHidden() {
                // Dismissing fires the popup's dismiss listener, which clears the reply target and
                // restores the default hint.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popBg.setVisibility(View.GONE);
                ImmersionBar.with(SubmitCommentActivity.this).statusBarColor(R.color.color_00000000).init();
            }
        };
        keyboardHelper.addListener(keyboardCallback);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        page = 1;
        // Initial load of the first page.
        loadComments(noteId);
        ImmersionBar.with(this).transparentStatusBar().init();
    }


    /**
     * Fetches one page of at most 10 top-level comments for the note. On page 1 the list is
     * replaced and an event carrying the note id and total is posted; later pages append. For
     * example, page 1 with a total of 25 shows "共25条评论" and posts num "25".
     */
    public void loadComments(final String id){
        ApiRequest<CommentInfo> request = new ApiRequest<CommentInfo>("api/comment/commentSelect",false,this,CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo response) {
                // Both finish calls run on every success so whichever spinner is active stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyImage.setVisibility(View.GONE);
                // A null result or an empty page skips the list update and the load-more toggle,
                // leaving the list as it was; the empty check below then decides what is shown.
                if(response.getResult() != null && response.getResult().getPageData().size() > 0)
                {
                    countText.setText("共" + response.getResult().getTotal() + "条评论");
                    if (page == 1) {
                        UserEventMessage message = new UserEventMessage(9);
                        message.setId(id);
                        message.setNum(String.valueOf(response.getResult().getTotal()));
                        // Posted only for page 1, so the total goes out once per refresh rather
                        // than once per page.
                        EventBus.getDefault().post(message);
                        comments.clear();
                        comments.addAll(response.getResult().getPageData());
                    } else {
                        comments.addAll(response.getResult().getPageData());
                    }
                    adapter.notifyDataSetChanged();
                    // With pageSize at 0, any non-empty page keeps load-more enabled; only
                    // onException and onRequestError turn it off.
                    if (response.getResult().getPageData().size() > pageSize) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
                // Decided from the accumulated list, not the response, so an empty later page
                // still shows the comments already loaded.
                if (comments.isEmpty()) {
                    countText.setText("暂无评论");
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.ic_no_comment_bg);
                } else {
                    // This branch can run after a page-1 response with a null result while
                    // comments is still non-empty from earlier. In that case response.getResult()
                    // is null here, so the count text keeps its previous value.
                    if (response.getResult() != null) {
                        countText.setText("共" + response.getResult().getTotal() + "条评论");
                    }
                    emptyImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed request disables load-more; a later success with a non-empty page turns
                // it back on.
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }
        };
        request.addParam("index","meetao_comment_note");
        request.addParam("id",id);
        request.addParam("themeType","note");
        request.addParam("page",page);
        // limit sets the page size to 10 top-level comments.
        request.addParam("limit",10);
        request.addParam("sonPage",0);
        request.addParam("sonLimit",0);
        request.execute();
    }

    /**
     * Posts a comment: type 0 with the note and its author as the reference for a top-level
     * comment, type 1 with a comment reference for a reply (see the send handler). Content, user
     * id, nickname and avatar are read when the call is made.
     */
    private void insertComment(int type,String internalReferenceId,String referenceUserId){
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert",this,ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData response) {
                if (response.isResult()) {
                    // autoRefresh runs the onRefresh listener, which resets page to 1 and reloads
                    // so the new comment appears. Clearing the text fires the text watcher, which
                    // leaves the send button unclickable.
                    refreshLayout.autoRefresh();
                    inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    commentEdit.getText().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        request.addParam("content",commentEdit.getText().toString());
        request.addParam("referenceUserId",referenceUserId);
        request.addParam("themeId",noteId);
        request.addParam("referenceId",internalReferenceId);
        request.addParam("type",type);
        request.addParam("authorId",PrefsHelper.getString(SubmitCommentActivity.this, "userID"));
        request.addParam("themeType","note");
        request.addParam("senderName", PrefsHelper.getString(SubmitCommentActivity.this, "user_nickname"));
        request.addParam("senderHeadImgUrl", PrefsHelper.getString(SubmitCommentActivity.this, "user_headimage"));
        request.execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_comment_layout:
                if (PrefsHelper.getBoolean(getApplicationContext(), "isLogin")) {
                    replyIndex = -1;
                    childIndex = -1;
                    // Indices are cleared first so the send handler posts a top-level comment.
                    showCommentPopup(1,1);
                } else {
                    AppUtils.openLoginSplash(this);
                }
                break;
            case R.id.layout:
            case R.id.iv_close:
                // commentEdit exists only after the popup has been built once, so only then is
                // there a window token to hide the keyboard from.
                if(commentEdit != null){
                    inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(),0);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    private void toggleSoftInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard when closed; the
        // keyboard listener then shows the popup.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ImmersionBar set up for this activity.
        ImmersionBar.with(this).destroy();
    }

    @SuppressLint("WrongConstant")
    private void showCommentPopup(final int type, final int rating) {
        if (popupWindow == null) {
            View popview = LayoutInflater.from(this).inflate(R.layout.comment_popupwindow, null);
            sendButton = (TextView) popview.findViewById(R.id.tv_send);
            sendButton.setClickable(false);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so repeated taps don't send again; it becomes clickable
                    // again only when the text changes.
                    sendButton.setClickable(false);
                    // replyIndex -1 posts to the note. With only childIndex -1, it replies to the
                    // top-level comment using its id and author. Otherwise it sends the child's
                    // referenceId, not its id, together with the child's author.
                    if (replyIndex < 0) {
                        insertComment(0,noteId,authorId);
                    } else if (childIndex < 0) {
                        insertComment(1,String.valueOf(comments.get(replyIndex).getId()),comments.get(replyIndex).getAuthorId());
                    } else {
                        String internalReferenceId = String.valueOf(comments.get(replyIndex).getChildren().get(childIndex).getReferenceId());
                        String referenceUserId = String.valueOf(comments.get(replyIndex).getChildren().get(childIndex).getAuthorId());
                        insertComment(1,internalReferenceId,referenceUserId);
                    }
                }
            });
            commentEdit = (EditText) popview.findViewById(R.id.et_comment);
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Send is clickable and drawn with the solid background only while the field
                    // has text.
                    if (editable.length() > 0) {
                        sendButton.setClickable(true);
                        sendButton.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    } else {
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }
                }
            });
            popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable lets the EditText take input; with a background drawable set, touches
            // outside the popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // This later call sets the soft input mode that stays in effect, replacing the one two
            // lines up.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal returns to a top-level comment: the indices and hint are
                    // reset, and the keyboard is toggled closed if it still counts as visible.
                    replyIndex = -1;
                    childIndex = -1;
                    commentEdit.setHint("说点什么夸赞Ta！");
                    if (isKeyboardVisible()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
        sendButton.setClickable(false);
        toggleSoftInput2();
    }

    /**
     * Subtracts the navigation-bar height so that a visible navigation bar alone does not count as
     * an open keyboard. For example, a 2160 decor height with a 1830 visible bottom and a 130
     * navigation bar gives 2160-1830-130=200. The keyboard counts as visible only when the
     * remainder is more than 15% of the decor height (324 here), so bar metrics that leave a small
     * or negative remainder don't.
     */
    private boolean isKeyboardVisible() {
        final int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.bottom is the lowest visible pixel of the window, so this is the height hidden
        // below it, including any keyboard and navigation bar.
        int heightDifference = screenHeight - rect.bottom;
        int keyboardHeight = getKeyboardHeight();
        heightDifference = heightDifference - keyboardHeight;
        if (heightDifference > screenHeight * 0.15)
            return true;
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getKeyboardHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > heightPixels)
            return (realHeight - heightPixels);
        return 0;
    }

    /**
     * Id of the comment awaiting confirmation; set on every showDeleteDialog call so the dialog,
     * built once, deletes the latest choice.
     */
    private String deleteId = "";
    protected Dialog deleteDialog = null;
    private void showDeleteDialog(String id) {
        deleteId = id;
        if (deleteDialog == null) {
            // Built on first use from the photo-picker layout, with its texts replaced for a
            // delete confirmation.
            deleteDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choosepic, null);
            TextView choosePhotoTV = (TextView) dialogView.findViewById(R.id.choosePhoto);
            TextView takePhotoTV = (TextView) dialogView.findViewById(R.id.takePhoto);
            TextView cancelTV = (TextView) dialogView.findViewById(R.id.cancel);
            takePhotoTV.setTextColor(getResources().getColor(R.color.color_333333));
            takePhotoTV.setText("确定删除该评论？");
            choosePhotoTV.setText("确定");
            cancelTV.setText("取消");
            choosePhotoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(deleteId);
                    deleteDialog.cancel();
                }
            });
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.cancel();
                }
            });
            deleteDialog.setContentView(dialogView);
            deleteDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
            // The dialog spans the full display width at the bottom of the screen.
            lp.width = display.getWidth();
            deleteDialog.getWindow().setAttributes(lp);
        }
        deleteDialog.show();
    }

    /**
     * On success, autoRefresh reloads from page 1, so the deleted comment drops out of the list.
     */
    private void deleteComment(String id){
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentDelete",this,ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData response) {
                if (response.isResult()) {
                    refreshLayout.autoRefresh();
                }
            }
        };
        request.addParam("id",id);
        request.execute();
    }

}
