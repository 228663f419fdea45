/*
 * Shows diary notes in a vertically swiped pager, one page per note, with share, like, follow,
 * report and delete actions for the note on screen. onCreate reads the launch extras: comeType "1"
 * carries the whole note list as JSON plus a start index and picture index, and any other value
 * carries only a note id that loadSingleNote fetches. currentIndex ties the parts together: the
 * page listener, the click handlers, the requests and the pull callbacks all read noteList at that
 * index, and refreshNoteInfo or the page listener redraws the bottom bar from it. Pull-to-refresh
 * and load-more are switched on at the first and last pages, and loadNotesByDirection adds notes
 * at the matching end of the list.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.fragment.group.SingleImageFragment;
import com.brasanix.mitao.fragment.group.SingleLazyVideoFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.views.VerticalViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener both for its own bar views and for the buttons inside the share dialog,
 * which is built with this activity as listener, so one onClick switch handles both.
 */
public class SingleDiaryDetailsActivity extends JGActivityBase implements View.OnClickListener, OnRefreshLoadMoreListener {

    private VerticalViewPager viewPager;
    private View titleAlphaBg;
    private View titleLine;
    private RelativeLayout titleLayout;
    private ImageView shareImage;
    private ImageView backImage;
    private TextView followNumText;
    private TextView thumbNumText;
    private TextView rewardNumText;
    private ImageView thumbImage;
    /**
     * Backs the pager. It is replaced by the parsed intent extra or filled by loadSingleNote,
     * grows at either end through loadNotesByDirection and shrinks on delete; every position
     * lookup in this class indexes it.
     */
    private List<DiaryDetailsData.ResultBean.NoteListBean> noteList = new ArrayList<>();
    /**
     * Index in noteList of the page on screen. It comes from the launch extra, is updated by the
     * page listener, and is read back from the pager after inserts and removals.
     */
    private int currentIndex;
    private String infoJson;

    private Dialog shareDialog;
    /**
     * The note object the cached shareDialog was built for; showShareDialog compares it by
     * reference.
     */
    private DiaryDetailsData.ResultBean.NoteListBean shareDialogNote;
    private SmartRefreshLayout refreshLayout;
    /**
     * Picture to open inside the starting image note. It stays 0 when the picpos extra is missing
     * or empty.
     */
    private int picPosition;
    /**
     * Follow state of the shown note's author, where 0 means not followed; it mirrors the note's
     * focus field.
     */
    private int focusStatus;
    /**
     * Sent as the goodsCode parameter with every neighbour-loading request.
     */
    private String goodsCode;
    private String noteId;
    /**
     * Launch mode: "1" means the notes came in the intent, and any other value means a single note
     * id to fetch.
     */
    private String comeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_diary_details_layout);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        comeType=getIntent().getStringExtra("comeType");

        if (comeType.equals("1")){
            infoJson = getIntent().getStringExtra("info");
            // The info extra is a JSON array of notes, parsed straight into noteList in place of
            // the empty initial list.
            noteList = JSON.parseArray(infoJson, DiaryDetailsData.ResultBean.NoteListBean.class);
            // item and picpos arrive as strings and are parsed to ints; item has to be a valid
            // index into the parsed list, because initData reads that entry at once.
            currentIndex = Integer.parseInt(getIntent().getStringExtra("item"));
            //图片时是第几张
            if (!TextUtils.isEmpty(getIntent().getStringExtra("picpos"))) {
                picPosition = Integer.parseInt(getIntent().getStringExtra("picpos"));
            }

            goodsCode = getIntent().getStringExtra("goodsCode");
        }else {
            // In this mode noteList stays empty until loadSingleNote returns, so the pager starts
            // with zero pages.
            noteId=getIntent().getStringExtra("noteId");
            goodsCode=getIntent().getStringExtra("goodsCode");

        }


        // The pull header uses one colour for both of its scheme colours.
        MaterialHeader header = new MaterialHeader(SingleDiaryDetailsActivity.this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        refreshLayout.setHeaderInsetStart(25.0F);
        // Both pull directions end up disabled here; initData or loadSingleNote turns them on
        // depending on which page is shown.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        // initView has to run before initData, because initData sets the adapter on the pager that
        // initView looks up.
        initView();
        initData();
        ImmersionBar.with(this).transparentStatusBar().init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume", "onResume");


    }

    /**
     * Looks up the pager and the bar views and hides the title line and alpha background; the
     * share, back, like-count and follow-count views send their clicks to onClick.
     */
    @Override
    protected void initView() {
        viewPager = (VerticalViewPager) findViewById(R.id.viewpager_vertical);
        titleAlphaBg = findViewById(R.id.title_alpha_bg);
        titleLine = findViewById(R.id.title_line);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        titleLine.setVisibility(View.GONE);
        titleAlphaBg.setVisibility(View.GONE);

        rewardNumText = (TextView) findViewById(R.id.tv_reward_num);
        followNumText = (TextView) findViewById(R.id.tv_follow_num);
        thumbNumText = (TextView) findViewById(R.id.tv_thumb_num);
        followNumText.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        backImage = (ImageView) findViewById(R.id.iv_back);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb);

        shareImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        thumbNumText.setOnClickListener(this);
    }

    /**
     * Redraws the bar for one note. The reward and like counts go through setCountText, the thumb
     * icon is red or white by islike, and the follow label and star icon come from focus, which is
     * also stored in focusStatus. The page listener repeats the same steps inline.
     */
    private void refreshNoteInfo(DiaryDetailsData.ResultBean.NoteListBean note) {
        setCountText(note.getTaoCount(), rewardNumText);
        setCountText(note.getLikeCount(), thumbNumText);
        focusStatus = note.getFocus();
        Drawable drawable = null;
        if (note.getIslike() == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_theum_red);

        } else {
            drawable = getResources().getDrawable(R.drawable.ic_theum_white);

        }
        thumbNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        thumbNumText.setCompoundDrawablePadding(4);

        focusStatus = note.getFocus();
        if (focusStatus == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_empty_start);
            followNumText.setText("加关注");
        } else {
            followNumText.setText("已关注");
            drawable = getResources().getDrawable(R.drawable.ic_follow_start);

        }
        followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        followNumText.setCompoundDrawablePadding(4);
    }

    /**
     * Stores the raw count in the view's tag, which updateRewardCount reads back. Counts of 10000
     * or more are shown in units of ten thousand with one decimal and the 万 suffix: 12345 becomes
     * 1.2345 and is shown as 1.2万, 15000 as 1.5万, while 9999 stays 9999.
     */
    private void setCountText(int num, TextView view) {
        view.setTag(num);
        if (num >= 10000) {
            DecimalFormat format = new DecimalFormat("0.0");
            String formatString = format.format(num / 10000f);
            view.setText(formatString + "万");
        } else {
            view.setText(num + "");
        }

    }

    @Override
    protected void initData() {
        // The adapter is attached first. In mode 1 noteList is already filled, so the pager can go
        // straight to currentIndex and the bar is drawn from that note.
        viewPager.setAdapter(pagerAdapter);
        if (comeType.equals("1")){
            viewPager.setCurrentPage(currentIndex,false);
            refreshNoteInfo(noteList.get(currentIndex));
            // Refresh is on only at the first page and load-more only at the last, so a pull
            // always extends the list from the end the user is at; with a single note both are on.
            if (currentIndex==0){
                refreshLayout.setEnableRefresh(true);
            }else {
                refreshLayout.setEnableRefresh(false);
            }

            if (currentIndex==noteList.size()-1){
                refreshLayout.setEnableLoadMore(true);
            }else {
                refreshLayout.setEnableLoadMore(false);
            }
        }else {
            // In the single-note mode the bar is drawn when the fetch returns, inside
            // loadSingleNote.
            loadSingleNote();
        }

        // Only onPageSelected does work; the other two callbacks are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Counts, the like icon and the follow label come from the newly selected note.
                currentIndex = position;
                // The counts go through setCountText so that their tags stay in step for
                // updateRewardCount.
                setCountText(noteList.get(currentIndex).getTaoCount(), rewardNumText);
                setCountText(noteList.get(currentIndex).getLikeCount(), thumbNumText);

                // Same end-of-list rule as in initData: moving off an end page turns that end's
                // loading off again.
                if (currentIndex==0){
                    refreshLayout.setEnableRefresh(true);
                }else {
                    refreshLayout.setEnableRefresh(false);
                }

                if (currentIndex==noteList.size()-1){
                    refreshLayout.setEnableLoadMore(true);
                }else {
                    refreshLayout.setEnableLoadMore(false);
                }

                // The follow label and star are drawn the same way as in refreshNoteInfo, and
                // focusStatus is kept in step with the new page.
                focusStatus = noteList.get(currentIndex).getFocus();
                Drawable drawable = null;
                if (focusStatus == 0) {
                    drawable = getResources().getDrawable(R.drawable.ic_empty_start);
                    followNumText.setText("加关注");
                } else {
                    followNumText.setText("已关注");
                    drawable = getResources().getDrawable(R.drawable.ic_follow_start);

                }
                followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                followNumText.setCompoundDrawablePadding(4);

                // The drawable variable is reused for the thumb icon after the follow icon has
                // been set.
                if (noteList.get(currentIndex).getIslike() == 1) {
                    drawable = getResources().getDrawable(R.drawable.ic_theum_red);
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_theum_white);

                }
                thumbNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                thumbNumText.setCompoundDrawablePadding(4);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps one dialog while the same note object stays on screen. Because the check is by
     * reference, a note that was reparsed into a new object counts as different. The dialog's
     * buttons reach onClick because this activity is passed in as their listener.
     */
    public void showShareDialog() {
        if (shareDialog == null || shareDialogNote != noteList.get(currentIndex)) {
            // The dialog is built with the user id of the note shown at that moment, and is
            // rebuilt when another note is shown.
            shareDialogNote = noteList.get(currentIndex);
            shareDialog = ShareDialogs.createShareDialogWithDelete(this, this, noteList.get(currentIndex).getUserId());
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        shareDialog.show();
    }

    /**
     * Builds share content from the current note: its text; its title, or the share_note string
     * when the title is empty; a link made of shareJournalUrl plus noteId, with user parameters
     * added by ShareDialogs; and the launcher icon as the image. The outcome comes back through
     * shareListener.
     */
    public void shareToPlatform(SHARE_MEDIA shareMedia) {
        ShareContent note = new ShareContent();
        note.setContent(noteList.get(currentIndex).getContent());
        if (noteList.get(currentIndex).getTitle().isEmpty()) {
            note.setMtitle(getString(R.string.share_note));
        } else {
            note.setMtitle(noteList.get(currentIndex).getTitle());
        }
        note.setShare_media(shareMedia);
        String url = ShareDialogs.appendUserParams(H5Urls.shareJournalUrl + "noteId=" + noteList.get(currentIndex).getId(), this);
        note.setSharUrl(url);

        note.setImage(new UMImage(this, R.mipmap.ic_launcher));

        ShareAction shareAction = new ShareAction(this);
        ShareDialogs.shareWebContent(shareAction, shareListener, note);
    }

    /**
     * Reports the share outcome as toasts. onError names the missing app only when the platform
     * matches and the error message contains the not-installed phrase; any other error gets a
     * generic failure toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            ToastUtil.show(SingleDiaryDetailsActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.log(platform.toString());
            Logger.log(t.getMessage());
            String msg = t.getMessage();
            if (platform == SHARE_MEDIA.WEIXIN && msg.contains("没有安装")) {
                ToastUtil.show(SingleDiaryDetailsActivity.this, " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.QQ && msg.contains("没有安装")) {
                ToastUtil.show(SingleDiaryDetailsActivity.this, " 您没有安装QQ！");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && msg.contains("没有安装")) {
                ToastUtil.show(SingleDiaryDetailsActivity.this, " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.SINA && msg.contains("没有安装")) {
                ToastUtil.show(SingleDiaryDetailsActivity.this, " 您没有安装微博！");
            } else {
                ToastUtil.show(SingleDiaryDetailsActivity.this, " 发布失败！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(SingleDiaryDetailsActivity.this, " 分享取消");
        }
    };

    /**
     * Builds one fragment per note on demand: video notes get SingleLazyVideoFragment, and all
     * other media types get SingleImageFragment.
     */
    private FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return noteList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop and rebuild every page.
            // This is needed because inserts at the front and removals change which note sits at
            // each position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page view to its fragment through the fragment's root view.
            return view == (((Fragment) object).getView());
        }


        @Override
        public Fragment getItem(int position) {

            // mediaType is compared with "video" by equals, so any other value, including another
            // spelling, is treated as an image note.
            if (noteList.get(position).getMediaType().equals("video")) {
                return SingleLazyVideoFragment.newInstance(noteList.get(position));
            } else if (currentIndex == position) {
                return SingleImageFragment.newInstance(noteList.get(position), picPosition);
            } else {
                return SingleImageFragment.newInstance(noteList.get(position), 0);
            }

        }
    };

    /**
     * One switch serves the share dialog buttons and the bar views. Dialog actions dismiss the
     * dialog after acting, except delete, which dismisses first and then asks for confirmation.
     * Report, like and follow read the isLogin preference and open the login screen instead when
     * it is false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_share:
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;

            case R.id.wechat_share_circle:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.qq_share:
                shareToPlatform(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;

            case R.id.weibo_share:
                shareToPlatform(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;

            case R.id.copy_share:
                copyNoteLink();
                shareDialog.dismiss();
                break;
            case R.id.jubao_share:
                // The report screen gets the author id as focusOn, the note id as themeId and the
                // comment type "note".
                boolean isLogin = SharedPrefs.getBoolean2(getBaseContext(), "isLogin");
                if (!isLogin) {
                    AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                    return;
                }
                startActivityWithExtras(ReportDiaryActivity.class, false, false, "focusOn", noteList.get(currentIndex).getUserId(), "themeId", noteList.get(currentIndex).getId(), "commentType", "note");
                shareDialog.dismiss();
                break;

            // deleteNote gets the value of currentIndex at the moment the confirmation is
            // accepted.
            case R.id.delete_share:
                shareDialog.dismiss();
                AppUtils.showConfirmDialog(this, "确认删除此日记？", new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        deleteNote(currentIndex);
                    }
                });

                break;

            case R.id.tv_share_cancel:
                shareDialog.dismiss();
                break;

            case R.id.iv_back:
                finish();
                break;


            case R.id.iv_share:
                // Share, like and follow do nothing while noteList is empty, as in the single-note
                // mode before its fetch returns.
                if (noteList != null && noteList.size() != 0) {
                    showShareDialog();
                }

                break;
            case R.id.tv_thumb_num:
                if (noteList != null && noteList.size() != 0) {

                    isLogin = SharedPrefs.getBoolean2(getBaseContext(), "isLogin");
                    if (!isLogin) {
                        AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                        return;
                    }

                    // While a like request is pending, further taps are ignored; updateLike clears
                    // the flag in onSuccess, onException and onRequestError. The scale animation
                    // plays only when liking.
                    if (!likeInProgress) {
                        likeInProgress = true; //上锁
                        if (noteList.get(currentIndex).getIslike() == 0) {
                            AppUtils.showWithScaleAnimation(thumbImage);
                            updateLike(1);
                        } else {
                            updateLike(0);
                        }
                    }
                }


                break;

            case R.id.tv_follow_num:
                if (noteList != null && noteList.size() != 0) {
                    isLogin = SharedPrefs.getBoolean2(getBaseContext(), "isLogin");
                    if (!isLogin) {
                        AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                        return;
                    }

                    // The author check runs before the follow state is read, so tapping follow on
                    // one's own note only shows a toast.
                    boolean currentUser = AppUtils.isCurrentUser(getBaseContext(), noteList.get(currentIndex).getUserId());
                    if (currentUser) {
                        ToastUtil.show(getBaseContext(), "您不能取消关注您自己哟！");
                        return;
                    }
                    // A focus of 0 means not followed, so the tap follows; any other value
                    // unfollows.
                    if (noteList.get(currentIndex).getFocus() == 0) {
                        addFocus();
                    } else {
                        cancelFocus();
                    }
                }


                break;
            default:
                break;
        }
    }


    /**
     * Copies the same note link that sharing uses, but without the user parameters that
     * shareToPlatform adds.
     */
    public void copyNoteLink() {
        String url = H5Urls.shareJournalUrl + "noteId=" + noteList.get(currentIndex).getId();
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(url);
        ToastUtil.show(getBaseContext(), "复制成功");

    }

    /**
     * Adds reward to the count kept in the reward view's tag, and only when noteId is the note on
     * screen; the tag is set by setCountText, so a count must have been shown first. For example,
     * a tag of 9990 plus 20 gives 10010, shown as 1.0万.
     */
    public void updateRewardCount(int reward, int noteId) {
        if (noteId == noteList.get(currentIndex).getId()) {
            int rewardNum = (Integer) rewardNumText.getTag();
            setCountText(rewardNum + reward, rewardNumText);
        }

    }

    /**
     * Redraws the like count and thumb icon, and ignores calls about any note other than the one
     * on screen.
     */
    public void updateLikeState(int likeNum, int noteId, int isLiked) {
        if (noteId == noteList.get(currentIndex).getId()) {
            setCountText(likeNum, thumbNumText);
            Drawable drawable = null;
            if (isLiked == 1) {
                drawable = getResources().getDrawable(R.drawable.ic_theum_red);

            } else {
                drawable = getResources().getDrawable(R.drawable.ic_theum_white);

            }
            thumbNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            thumbNumText.setCompoundDrawablePadding(4);
        }

    }

    //增加关注
    public void addFocus() {
        // position is captured so that the success callback marks the note that was shown when the
        // request was sent, even after the user swipes on.
        final int position = currentIndex;
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/addFocus", false, getBaseContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // focusStatus is set to 1 just above, so the branch below takes the followed side.
                focusStatus = 1;
                noteList.get(position).setFocus(1);
                followNumText.setText("已关注");
                Drawable drawable = null;
                if (focusStatus == 0) {
                    drawable = getResources().getDrawable(R.drawable.ic_empty_start);
                    followNumText.setText("加关注");
                } else {
                    followNumText.setText("已关注");
                    drawable = getResources().getDrawable(R.drawable.ic_follow_start);

                }
                followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                followNumText.setCompoundDrawablePadding(4);
                ToastUtil.show(getBaseContext(), "关注成功");
            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                super.onRequestError(request);

                String errorMsg = request.getErrMsg();

                // Only the message for a login from another device sends the user to the login
                // screen; other errors get only the superclass handling.
                if (errorMsg.equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                }

            }
        };
        // The request carries the user's head image and name, using the stored phone number when
        // the nickname is empty, and the author's id as focusOn.
        request.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String nickName = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        request.addParam("userName", nickName.isEmpty() ? SharedPrefs.getString2(getBaseContext(), "user_tel") : nickName);
        request.addParam("focusOn", noteList.get(currentIndex).getUserId());
        request.execute();

    }

    //取消关注
    public void cancelFocus() {
        // Mirror of addFocus against the cancel endpoint. On success it sets focus to 0 on the
        // captured note and draws the not-followed label and icon.
        final int position = currentIndex;
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/cancelFocus", false, getBaseContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                focusStatus = 0;
                noteList.get(position).setFocus(0);
                Drawable drawable = null;
                if (focusStatus == 0) {
                    drawable = getResources().getDrawable(R.drawable.ic_empty_start);
                    followNumText.setText("加关注");
                } else {
                    followNumText.setText("已关注");
                    drawable = getResources().getDrawable(R.drawable.ic_follow_start);

                }
                followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                followNumText.setCompoundDrawablePadding(4);
                ToastUtil.show(getBaseContext(), "取消关注成功");
            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                super.onRequestError(request);

                String errorMsg = request.getErrMsg();

                if (errorMsg.equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                }
            }
        };
        request.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String nickName = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        request.addParam("userName", nickName.isEmpty() ? SharedPrefs.getString2(getBaseContext(), "user_tel") : nickName);
        request.addParam("focusOn", noteList.get(currentIndex).getUserId());
        request.execute();

    }


    /**
     * Lock for like requests: onClick sets it before calling updateLike, and the request's
     * callbacks clear it.
     */
    private boolean likeInProgress = false;

    /**
     * isLike 1 posts to the like endpoint and any other value to the unlike endpoint. When the
     * result is true, the captured note's like count moves by one, and the bar and islike flag are
     * updated only if that note is still on screen.
     */
    public void updateLike(final int isLike) {
        final int position = currentIndex;

        String url;
        if (isLike == 1) {
            url = "api/group/addLikePush";
        } else {
            url = "api/sys/common/group/meetao_note-dellike-action.json";

        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url, false, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                likeInProgress = false;
                if (data.isResult()) {
                    if (isLike == 1) {
                        // For example, liking a note with 9999 likes makes 10000, which
                        // setCountText shows as 1.0万.
                        noteList.get(position).setLikeCount(noteList.get(position).getLikeCount() + 1);
                        if (position == currentIndex) {
                            setCountText(noteList.get(position).getLikeCount(), thumbNumText);
                            noteList.get(position).setIslike(1);
                            ToastUtil.show(getBaseContext(), "您点赞了日记");
                            updateLikeState(noteList.get(position).getLikeCount(), noteList.get(position).getId(), noteList.get(position).getIslike());
                        }

                    } else {
                        noteList.get(position).setLikeCount(noteList.get(position).getLikeCount() - 1);
                        if (position == currentIndex) {
                            noteList.get(position).setIslike(0);
                            ToastUtil.show(getBaseContext(), "您取消了点赞");
                            updateLikeState(noteList.get(position).getLikeCount(), noteList.get(position).getId(), noteList.get(position).getIslike());
                        }

                    }

                }


            }

            @Override
            public void onException(Exception exception) {
                likeInProgress = false;
                super.onException(exception);

            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                likeInProgress = false;
                super.onRequestError(request);

            }
        };

        // Like requests name the author as sendTo and the current user's id, name and head image
        // as sender, plus the note id and title as the theme; unlike requests send only noteId.
        if (isLike == 1) {
            request.addParam("sendTo", noteList.get(currentIndex).getUserId());//对方的Id
            request.addParam("sendFrom", SharedPrefs.getString2(this, "userID"));
            String nickName = SharedPrefs.getString2(this, "user_nickname");
            request.addParam("senderName", nickName.isEmpty() ? SharedPrefs.getString2(this, "user_tel") : nickName);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(this, "user_headimage"));
            request.addParam("themeId", noteList.get(currentIndex).getId());
            request.addParam("themeName", noteList.get(currentIndex).getTitle());

        }
        request.addParam("noteId", noteList.get(currentIndex).getId());
        request.execute();

    }

    /**
     * Load-more at the last page asks for the "down" direction, and loadNotesByDirection appends
     * those results.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        //下拉刷新
        loadNotesByDirection("down");

    }

    /**
     * Refresh at the first page asks for the "up" direction, and its results are inserted before
     * the existing notes.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadNotesByDirection("up");

    }

    /**
     * Fetches notes next to the one on screen, keyed by its author id and creation time plus the
     * direction and goodsCode. After the list grows, every page is rebuilt, the index is taken
     * from the pager, the bar is redrawn and the end-of-list rules are applied again. An empty
     * result only shows a toast.
     */
    private void loadNotesByDirection(final String direction) {

        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("api/group/twoGetNoteByUpDown.json", getBaseContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                // Both finish calls run on each outcome, so whichever indicator is spinning stops.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                String result = data.getResult();
                Logger.log("lk", result);
                List<DiaryDetailsData.ResultBean.NoteListBean> list = JSONObject.parseArray(result, DiaryDetailsData.ResultBean.NoteListBean.class);
                if (!list.isEmpty()) {
                    if (direction.equals("up")) {
                        // Inserting at 0 moves every existing note up by list.size(): on page 0
                        // with 3 new notes, the old first note moves to index 3.
                        noteList.addAll(0, list);
                        refreshLayout.setEnableRefresh(false);
                        pagerAdapter.notifyDataSetChanged();

                    } else {
                        noteList.addAll(list);
                        refreshLayout.setEnableLoadMore(false);
                        pagerAdapter.notifyDataSetChanged();

                    }
                    // The index is read back from the pager instead of kept, so the bar matches
                    // the page the pager shows after the rebuild.
                    currentIndex = viewPager.getCurrentItem();
                    refreshNoteInfo(noteList.get(currentIndex));
                    if (currentIndex==0){
                        refreshLayout.setEnableRefresh(true);
                    }else {
                        refreshLayout.setEnableRefresh(false);
                    }

                    if (currentIndex==noteList.size()-1){
                        refreshLayout.setEnableLoadMore(true);
                    }else {
                        refreshLayout.setEnableLoadMore(false);
                    }

                } else {
                    ToastUtil.show(getBaseContext(), "没有更多数据了");
                }


            }

            @Override
            public void onException(Exception exception) {
                //这里失败的时候 关闭刷新
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                String errorMsg = request.getErrMsg();
                if (errorMsg.equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                }
            }
        };
        apiRequest.addParam("noteUserId", noteList.get(currentIndex).getUserId());
        apiRequest.addParam("createTime", noteList.get(currentIndex).getCreateTime());
        apiRequest.addParam("openType", direction);
        apiRequest.addParam("goodsCode", goodsCode);
        apiRequest.execute();

    }
    /**
     * Fetches one note by noteId for the second launch mode. On success the notes are appended,
     * the pages rebuilt and the bar drawn from index 0, and both pull directions are enabled so
     * neighbours can be loaded either way.
     */
    private void loadSingleNote() {
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("api/group/twoGetNoteOneDetail.json", getBaseContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                String result = data.getResult();
                Logger.log("lk", result);
                List<DiaryDetailsData.ResultBean.NoteListBean> list = JSONObject.parseArray(result, DiaryDetailsData.ResultBean.NoteListBean.class);
                if (!list.isEmpty()) {
                    noteList.addAll(list);
                    pagerAdapter.notifyDataSetChanged();
                    // The bar and currentIndex both use index 0, the first note returned.
                    refreshNoteInfo(noteList.get(0));
                    currentIndex=0;
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setEnableRefresh(true);

                } else {
                    ToastUtil.show(getBaseContext(), "没有更多数据了");
                }


            }

            @Override
            public void onException(Exception exception) {
                //这里失败的时候 关闭刷新
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                String errorMsg = request.getErrMsg();
                if (errorMsg.equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(SingleDiaryDetailsActivity.this);
                }
            }
        };
        apiRequest.addParam("noteId", noteId);

        apiRequest.execute();

    }
    /**
     * The delete request is sent for the note at currentIndex, and on success the entry at
     * position is removed. An empty list then posts NoteMessage 4 on the EventBus and closes the
     * screen; otherwise NoteMessage 3 is posted.
     */
    private void deleteNote(final int position) {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/sys/common/meetao_note-delnote-action-two.json", getBaseContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                ToastHelper.show(getBaseContext(), "删除成功！");
                noteList.remove(position);
                pagerAdapter.notifyDataSetChanged();
                // After a removal the index is read back from the pager, because the removed
                // index may now be past the end.
                currentIndex = viewPager.getCurrentItem();
                // The index has already been read back from the pager at this point, but the
                // emptiness check decides whether the screen stays open.
                if (noteList.isEmpty()) {
                    EventBus.getDefault().post(new NoteMessage(4));
                    finish();
                } else {
                    EventBus.getDefault().post(new NoteMessage(3));

                }
            }

            @Override
            public void onRequestError(@NonNull ErrorRequest request) {
                super.onRequestError(request);
                ToastHelper.show(getBaseContext(), "删除失败！");
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                ToastHelper.show(getBaseContext(), "删除失败！");
            }
        };
        // The id comes from currentIndex when the request is built, while onSuccess removes by
        // position; onClick passes currentIndex as position, so both point at the same note.
        request.addParam("id", noteList.get(currentIndex).getId());
        request.execute();

    }

}
