/*
 * Shows one diary note's pictures in a swipeable pager, together with the note's date, text,
 * comment count and a mitao reward counter. onCreateView reads the arguments set by newInstance
 * and binds the note through bindNoteData and setupImagePager. The pager's height follows each
 * picture's aspect ratio and is interpolated while swiping. A double tap on the pager sends a
 * like, and the reward button opens a count dialog or batches quick taps through a delayed handler
 * message. The comment field opens a popup placed above the soft keyboard, replies update the
 * shared note bean and report to SingleDiaryDetailsActivity, and an EventBus subscription keeps
 * the comment count in sync.
 */
package com.brasanix.mitao.fragment.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.SubmitCommentActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.entity.group.PictureModel;
import com.brasanix.mitao.fragment.BaseFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.listener.OnSwipeListener;
import com.brasanix.mitao.views.PeriscopeLayout;
import com.brasanix.mitao.views.TaoNumberDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own view clicks through onClick, which dispatches on the clicked view's id.
 */
public class SingleImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Note bean read from the "bean" argument; like and reward replies change it in place, so its
     * counts stay current for this page.
     */
    private DiaryDetailsData.ResultBean.NoteListBean note;
    private View rootView;
    private ViewPager imagePager;
    private TextView pictureNumText, monthText, dayText, commentCountText, contentText;
    private PeriscopeLayout periscopeLayout;
    private TextView mitaoCountText;
    private RelativeLayout rewardLayout;
    /**
     * Mitao waiting to go out in the next submitReward call; set by the dialog choice or raised by
     * quick taps, and reset to 0 once each request has been started.
     */
    int rewardCount;
    /**
     * Balance returned by the reward request, compared with mitaoCount to work out how many mitao
     * were spent.
     */
    int serverMitaoCount;
    private RelativeLayout commentLayout;
    private List<PictureModel> pictures;
    /**
     * The user's balance as last loaded or confirmed by the server; it stays 0 when not logged in,
     * so the reward button then shows the shortage prompt.
     */
    private int mitaoCount;
    private TaoNumberDialog rewardDialog;
    /**
     * Page to show first, read from the "pic" argument.
     */
    private int initialPicIndex;
    /**
     * noteId and referenceId are both set from the note id in bindNoteData and sent as the
     * comment's theme and reference ids.
     */
    private String noteId;
    private String referenceId;
    private String authorId;
    /**
     * Built on the first comment tap and reused; the keyboard listener only shows or dismisses it
     * once it exists.
     */
    private PopupWindow commentPopup;
    private View popupBackground;
    private EditText commentEditText;
    private TextView sendButton;
    InputMethodManager inputMethodManager;
    /**
     * Press and release points on the pager, compared to tell a tap from a swipe.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float screenWidth;
    private float screenHeight;
    private RelativeLayout thumbLayout;
    private ImageView thumbImage;
    /**
     * Blocks a second like request while one is pending; every callback of toggleLike clears it.
     */
    private boolean likeInProgress = false;
    private SoftKeyboardHelper keyboardHelper;
    /**
     * Number of parsed pictures, used as the denominator of the page indicator.
     */
    private int picCount;

    /**
     * Inflates the layout, reads the arguments, finds the views, wires the click listeners and
     * then fills everything from the note. The balance is fetched only for a logged-in user;
     * otherwise the counter shows 0 and mitaoCount stays 0. The EventBus registration here is
     * paired with the unregister in onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_layout, container, false);
        note = (DiaryDetailsData.ResultBean.NoteListBean) getArguments().get("bean");
        // The Object returned by get is cast to int, which unboxes the Integer stored by
        // newInstance through putInt.
        initialPicIndex = (int) getArguments().get("pic");
        imagePager = (ViewPager) rootView.findViewById(R.id.single_vp);
        pictureNumText = (TextView) rootView.findViewById(R.id.tv_picture_num);
        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.periscope_reward);
        mitaoCountText = (TextView) rootView.findViewById(R.id.tv_reward_mitao);
        rewardLayout = (RelativeLayout) rootView.findViewById(R.id.reward_mitao_layout);
        commentLayout = (RelativeLayout) rootView.findViewById(R.id.comment_layout);
        rewardLayout.setOnClickListener(this);
        monthText = (TextView) rootView.findViewById(R.id.tv_diary_month);
        dayText = (TextView) rootView.findViewById(R.id.tv_diary_day);
        commentCountText = (TextView) rootView.findViewById(R.id.tv_comment_num);
        commentCountText.setOnClickListener(this);
        contentText = (TextView) rootView.findViewById(R.id.tv_diary_content);
        commentLayout.setOnClickListener(this);
        thumbLayout = (RelativeLayout) rootView.findViewById(R.id.thumb_layout);
        thumbImage = (ImageView) rootView.findViewById(R.id.iv_thumb);
        rootView.findViewById(R.id.et_comment).setOnClickListener(this);
        popupBackground = rootView.findViewById(R.id.pop_bg);
        // Watches the comment layout for the keyboard appearing and disappearing, which drives
        // where the comment popup is placed.
        keyboardHelper = new SoftKeyboardHelper(rootView.findViewById(R.id.comment_layout));
        keyboardHelper.addListener(keyboardListener);
        bindNoteData();
        if (SharedPrefs.getBoolean2(getActivity(), "isLogin")) {
            loadMitaoCount();
        } else {
            mitaoCountText.setText("0");
        }
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Shows the popup offset from the bottom by the reported keyboard height, so it sits on top of
     * the keyboard, and dims the page with popupBackground. Hiding the keyboard dismisses the
     * popup and removes the dim.
     */
    private SoftKeyboardHelper.KeyboardListener keyboardListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (commentPopup != null) {
                popupBackground.setVisibility(View.VISIBLE);
                commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, keyboardHeight);
            }
        }

        @Override
        public void onKeyboardHidden() {
            if (commentPopup != null) {
                popupBackground.setVisibility(View.GONE);
                commentPopup.dismiss();
            }
        }
    };

    /**
     * Fills the text views, parses the pictures, sizes the pager, decides whether the reward
     * button is visible and installs the double-tap handler. The screen size is read first because
     * setupImagePager relies on it.
     */
    private void bindNoteData() {
        screenWidth = AppUtils.getScreenWidth(getContext());
        screenHeight = AppUtils.getScreenHeight(getContext());
        dayText.setText(note.getNoteDay());
        monthText.setText(note.getNoteMonth());
        commentCountText.setText(note.getCommentCount() + "");
        contentText.setText(note.getContent() + "");
        // media holds a JSON array of pictures; its size becomes picCount, and the indicator
        // starts at the first page, e.g. "1/4" for four pictures.
        List<PictureModel> od = JSON.parseArray(note.getMedia(), PictureModel.class);
        Logger.i(od.toString());
        picCount = od.size();
        pictureNumText.setText("1/" + picCount);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The note-level width and height arrive as strings and may carry a fraction, e.g. "720.0"
        // becomes 720. They are the fallback size for the first page.
        int widthx = (int) Float.parseFloat(note.getWidthImg());
        int heightx = (int) Float.parseFloat(note.getHeightImg());
        setupImagePager(imagePager, od, widthx, heightx);

        // The reward button is hidden only when the stored user id equals the note's author; with
        // no stored id it is shown.
        if (TextUtils.isEmpty(SharedPrefs.getString2(getContext(), "userID")) || !note.getUserId().equals(SharedPrefs.getString2(getContext(), "userID"))) {

            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
        noteId = note.getId() + "";
        referenceId = note.getId() + "";
        authorId = note.getUserId();
        // Detects a double tap by hand. A release counts as a tap only when the finger moved no
        // more than 80 pixels on each axis and a single pointer was down.
        imagePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.i("LIUKAI", "onTouch");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://用户按下动作
                        startX = event.getX();
                        startY = event.getY();
                        Logger.i("LIUKAI", "getPointerCount" + event.getPointerCount());

                        // Records the press point for the tap check on release and consumes the
                        // press.
                        return true;
                    case MotionEvent.ACTION_UP://用户抬起动作
                        endX = event.getX();
                        endY = event.getY();
                        Logger.i("LIUKAI", "getPointerCount" + event.getPointerCount());
                        Logger.i("LIUKAI", "endX" + endX);
                        Logger.i("LIUKAI", "endY" + endY);
                        Logger.i("LIUKAI", "startX" + startX);
                        Logger.i("LIUKAI", "startY" + startY);
                        // Movement over 80 pixels on either axis is treated as a swipe. For
                        // example, a release 120 pixels left of the press returns false before the
                        // tap history is touched.
                        if (Math.abs(endX - startX) > 80 || Math.abs(endY - startY) > 80) {
                            return false;
                        }
                        Logger.i("LIUKAI", "getPointerCount" + event.getPointerCount());
                        // A release with more than one pointer, such as the end of a pinch, is not
                        // counted as a tap.
                        if (event.getPointerCount() > 1) {

                            return false;
                        }
                        Logger.i("LIUKAI", "onTouc000h");

                        // keep the last two tap times to detect a double tap
                        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);


                        // The shift above moves the previous tap time into slot 0, and this tap's
                        // uptime goes into the last slot.
                        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                        // Two taps less than 500 ms apart form a double tap. For example, taps at
                        // 1000 and 1350 ms give clickTimes[0] = 1000, which is greater than 1350 -
                        // 500 = 850.
                        if (clickTimes[0] > SystemClock.uptimeMillis() - (500)) {

                            // A logged-in user sees the thumb animation on every double tap, but a
                            // like request goes out only when the note is not yet liked and no
                            // request is pending. A logged-out user is sent to the login screen.
                            if (SharedPrefs.getBoolean2(
                                    getContext(),
                                    "isLogin")) {
                                AppUtils.showWithScaleAnimation(thumbImage);
                                if (note.getIslike() != 1) {
                                    if (likeInProgress) {
                                        return false;
                                    } else {
                                        // The flag is set before the request starts, so further
                                        // double taps during the request return early.
                                        likeInProgress = true;
                                        Logger.i("LIUKAI", "CLILC");
                                        toggleLike(1);
                                        return true;
                                    }
                                }

                            } else {
                                AppUtils.openLoginSplash(getActivity());
                            }

                            return false;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Jumps to the requested picture once the adapter and listeners exist; page 0 is already
        // current, so it needs no call.
        if (initialPicIndex != 0) {
            imagePager.setCurrentItem(initialPicIndex);
        }
    }

    /**
     * Uptimes in milliseconds of the previous and the latest tap, oldest first.
     */
    long[] clickTimes = new long[2];

    /**
     * Installs an adapter that creates one CENTER_CROP ImageView per picture and records each
     * page's display height in heights. It then sets the pager's starting height and adds a page
     * listener that resizes the pager during swipes and updates the indicator. Each height scales
     * the picture to the screen width, capped at the screen height.
     */
    private void setupImagePager(final ViewPager pager, List<PictureModel> pictures, int widthx, int heightx) {
        this.pictures = pictures;
        // An entry is filled when its page is instantiated and stays 0 until then.
        final int[] heights = new int[this.pictures.size()];
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(view);
                // Without stored dimensions a page gets 40% of the screen height. The first page
                // is the exception: it can use the note-level width and height instead.
                if (pictures.get(position).getWidth() == 0 || pictures.get(position).getHeight() == 0) {
                    heights[position] = (int) (screenHeight * 0.4);
                    if (position == 0) {
                        if (widthx == 0 || heightx == 0) {
                            heights[position] = (int) (screenHeight * 0.4);
                        } else {
                            // The note-level height-to-width ratio times the screen width gives
                            // the height, capped at the screen height.
                            float scale = (float) heightx / widthx;
                            Logger.i("scale" + scale);
                            if ((int) (scale * screenWidth) > screenHeight) {
                                heights[position] = (int) screenHeight;
                            } else {
                                heights[position] = (int) (scale * screenWidth);
                            }
                        }
                    }
                } else {
                    // For example, a 1000x1500 picture on a 1080x1920 screen gives scale 1.5 and a
                    // height of 1620. A 1000x2000 picture would give 2160, which is capped to
                    // 1920.
                    float scale = (float) pictures.get(position).getHeight() / pictures.get(position).getWidth();
                    Logger.d("scale" + scale);
                    if ((int) (scale * screenWidth) > screenHeight) {
                        heights[position] = (int) screenHeight;
                    } else {
                        heights[position] = (int) (scale * screenWidth);
                    }
                }
                Logger.d("imgheights" + position + " :" + heights[position]);
                // Glide loads the URL with the target size appended by AppUtils.appendImageSize
                // and decodes it to screen width by the page height. A dark color fills the view
                // while loading and on error.
                com.bumptech.glide.Glide.with(getContext()).load(AppUtils.appendImageSize(pictures.get(position).url,
                        (int) screenWidth,
                        heights[position])).
                        override((int) screenWidth, heights[position]).error(R.color.color_2c2c2c).placeholder(R.color.color_2c2c2c).
                        into(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Pager height before any page exists. It prefers the note-level size, then the first
        // picture's own size, and otherwise uses 40% of the screen height.
        int defaultheight;
        if (widthx == 0 || heightx == 0) {
            if (this.pictures.get(0).getWidth() == 0 || this.pictures.get(0).getHeight() == 0) {
                defaultheight = (int) (screenHeight * 0.4);
            } else {
                float scale = (float) this.pictures.get(0).getHeight() / this.pictures.get(0).getWidth();
                if ((int) (scale * screenWidth) > screenHeight) {
                    defaultheight = (int) screenHeight;
                } else {
                    defaultheight = (int) (scale * screenWidth);
                }
                if ((int) (defaultheight) > screenHeight) {
                    defaultheight = (int) screenHeight;
                }
            }
        } else {
            float scale = (float) heightx / widthx;
            if ((int) (scale * screenWidth) > screenHeight) {
                defaultheight = (int) screenHeight;
            } else {
                defaultheight = (int) (scale * screenWidth);
            }
            if ((int) (defaultheight) > screenHeight) {
                defaultheight = (int) screenHeight;
            }
        }
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = defaultheight;
        Logger.d("defaultheight" + defaultheight);
        Logger.d("screenHeight" + screenHeight);
        Logger.d("screenWidth" + screenWidth);
        pager.setLayoutParams(params);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // At the last page there is no next height to blend towards, so the height is left
                // unchanged.
                if (position == pictures.size() - 1 || position == heights.length - 1) {
                    return;
                }
                // interpolate the pager height between the current and the next picture
                int newHeight = (int) (heights[position] + (heights[position + 1] - heights[position]) * v);
                // For example, heights of 800 and 1200 at offset 0.25 give 800 + 400 * 0.25 = 900
                // pixels, applied through the pager's layout params.
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = newHeight;
                pager.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.i("JG", "position:" + position);
                Logger.i("imgheights[position]:" + heights[position]);
                Logger.i("vscreenHeight / 3 * 2:" + (screenHeight / 3 * 2));
                Logger.i("screenHeight :" + (screenHeight));


                // The indicator is one-based, so position 2 out of 5 shows "3/5".
                pictureNumText.setText(position + 1 + "/" + picCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Routes clicks by id. The cases cover the reward button, the tv_sure and tv_next ids (which
     * dismiss the reward dialog), the two comment entry views and the comment count. Each case
     * except tv_sure and tv_next first checks the stored login flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reward_mitao_layout:
                if (SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    // With no balance, a prompt is shown instead of the dialog. Its start action
                    // opens ShareUrlActivity with H5Urls pages carrying user parameters and extra
                    // query flags, and both callbacks hide the status bar again.
                    if (mitaoCount <= 0) {
                        AppUtils.showFetchDialog(getActivity(), "蜜桃不足，无法打赏", new OnSwipeListener() {
                            @Override
                            public void onStart() {
                                String url = H5Urls.dropTaskUrl;
                                url = ShareDialogs.appendUserParamsNoSeparator(url, JGBaseApplication.getInstance());
                                url = url + "&mine=1&isCode=1";
                                String shareUrl = H5Urls.welfareCultivateShareUrl;
                                shareUrl = ShareDialogs.appendUserParamsNoSeparator(shareUrl, JGBaseApplication.getInstance());
                                ActivityNavigator.startActivity(getActivity(),
                                        ShareUrlActivity.class, false, true, "url", url, "shareUrl", shareUrl);
                                ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                            }

                            @Override
                            public void onStop() {
                                ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                            }
                        });
                    } else {
                        showRewardDialog();
                    }
                } else {
                    AppUtils.openLoginSplash(getActivity());
                }
                break;
            case R.id.tv_sure:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                }
                // Each press adds one heart and one pending mitao, never beyond the balance. The
                // counter shows balance minus pending, e.g. a balance of 5 after two presses shows
                // 3.
                periscopeLayout.addHeart();
                if (rewardCount < mitaoCount) {
                    rewardCount++;
                } else {
                    rewardCount = mitaoCount;
                }
                mitaoCountText.setText(mitaoCount - rewardCount + "");
                // Each press cancels the queued message 99 and queues it again, so submitReward
                // runs once, 800 ms after the last press, with the count built up so far.
                handler.removeMessages(99);
                handler.sendEmptyMessageDelayed(99, 800);
                break;
            case R.id.tv_next:
                // Stores the "is_show_reward" preference as false before closing the dialog.
                SharedPrefs.putBoolean(getContext(), "is_show_reward", false);
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                }
                break;
            case R.id.comment_layout:
            case R.id.et_comment:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                    return;
                }
                // Opens the comment popup and toggles the keyboard; the keyboard listener then
                // places the popup.
                showCommentPopup(1, 1);
                break;
            case R.id.tv_comment_num:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                    return;
                }
                // Opens the full comment screen for this note, passing the note and author ids,
                // with a bottom slide transition.
                Intent intent = new Intent(getActivity(), SubmitCommentActivity.class);
                intent.putExtra("noteId", String.valueOf(note.getId()));
                intent.putExtra("authorId", note.getUserId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                break;
        }
    }

    /**
     * Builds the dialog once and reuses it, refreshing its owned count from mitaoCount before each
     * showing. A choice of 1 or 3 shows that many hearts, and any other value shows five. The
     * chosen count is sent at once through submitReward.
     */
    private void showRewardDialog() {
        if (rewardDialog == null) {
            rewardDialog = new TaoNumberDialog(getActivity(), R.style.ActionSheetDialogStyle);
            rewardDialog.setListener(new TaoNumberDialog.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int num) {
                    rewardCount = num;
                    if (num == 1) {
                        periscopeLayout.addHeart();
                    } else if (num == 3) {
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                    } else {
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                    }
                    submitReward();
                }
            });

        }
        rewardDialog.setOwnedCount(mitaoCount);
        rewardDialog.show();
    }

    /**
     * Fetches the balance. The result string is parsed as a JSON object, and its fruitTotal field
     * becomes mitaoCount and the displayed counter. A request error carrying one specific message
     * sends the user to the login screen.
     */
    public void loadMitaoCount() {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/group/twoGetMeetaoCount.json", getActivity(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData data) {
                String jsonResult = data.getResult();
                Logger.i("jg", jsonResult);
                JSONObject json = (JSONObject) JSON.parse(jsonResult);
                try {
                    mitaoCount = Integer.parseInt(json.getString("fruitTotal"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mitaoCountText.setText(mitaoCount + "");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        request.execute();
    }


    /**
     * Sends rewardCount for this note along with the sender's stored nickname and avatar, then
     * resets rewardCount to 0 after execute is called. On success, meetaoCount is the new balance
     * and the amount spent is the old balance minus the new one. For example, 10 before and 7
     * after gives 3, which is added to the note's count, reported to the activity and shown in a
     * toast.
     */
    public void submitReward() {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("/api/group/twoExceptionalMeetao.json", getActivity(), ReturnData.class) {

            @Override
            public void onSuccess(ReturnData data) {
                String jsonResult = data.getResult();
                Logger.i("jg", jsonResult);
                JSONObject json = (JSONObject) JSON.parse(jsonResult);
                try {
                    serverMitaoCount = Integer.parseInt(json.getString("meetaoCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mitaoCountText.setText(serverMitaoCount + "");
                ToastUtil.show(getActivity(), "您打赏了" + (mitaoCount - serverMitaoCount) + "个蜜桃");
                note.setTaoCount(note.getTaoCount() + mitaoCount - serverMitaoCount);
                ((SingleDiaryDetailsActivity) getActivity()).updateRewardCount(mitaoCount - serverMitaoCount, note.getId());
                // This must come last, because the lines above need the old balance to work out
                // the spent amount.
                mitaoCount = serverMitaoCount;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        request.addParam("noteId", note.getId());
        request.addParam("fromUserId", note.getUserId());
        request.addParam("senderName", SharedPrefs.getString2(getActivity(), "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefs.getString2(getActivity(), "user_headimage"));
        request.addParam("integral", rewardCount);
        request.execute();
        rewardCount = 0;
    }

    /**
     * Receives the debounced message 99 from the tv_sure case and sends the pending reward. It is
     * built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("liukai", "handler:" + rewardCount);
            submitReward();

        }
    };

    /**
     * Action 1 likes the note through addLikePush with the notification details; any other action
     * unlikes through the dellike endpoint with only noteId. On a true result the note's like
     * count and flag change and the new state goes to SingleDiaryDetailsActivity. likeInProgress
     * is cleared in every callback so a later double tap can try again.
     */
    public void toggleLike(final int action) {
        String url = action == 1 ? "api/group/addLikePush" : "api/sys/common/group/meetao_note-dellike-action.json";
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url, true, getContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                likeInProgress = false;
                if (data.isResult()) {
                    if (action == 1) {
                        note.setLikeCount(note.getLikeCount() + 1);
                        note.setIslike(1);
                        ToastUtil.show(getContext(), "您点赞了日记");
                    } else {
                        note.setLikeCount(note.getLikeCount() - 1);
                        note.setIslike(0);
                        ToastUtil.show(getContext(), "您取消了点赞");
                    }
                    ((SingleDiaryDetailsActivity) getActivity()).updateLikeState(note.getLikeCount(), note.getId(), note.getIslike());
                }
            }

            @Override
            public void onException(Exception e) {
                likeInProgress = false;
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                likeInProgress = false;
                super.onRequestError(error);
            }
        };
        if (action == 1) {
            request.addParam("sendTo", note.getUserId());
            request.addParam("sendFrom", SharedPrefs.getString2(getContext(), "userID"));
            String nickname = SharedPrefs.getString2(getContext(), "user_nickname");
            // Falls back to the stored phone number when the stored nickname is empty.
            nickname = nickname.isEmpty() ? SharedPrefs.getString2(getContext(), "user_tel") : nickname;
            request.addParam("senderName", nickname);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(getContext(), "user_headimage"));
            request.addParam("themeId", note.getId());
            request.addParam("themeName", note.getTitle());
        }
        request.addParam("noteId", note.getId());
        request.execute();
    }

    /**
     * Posts the popup's current text as a comment on this note. It reads commentEditText, so it
     * only works after showCommentPopup has built the popup.
     */
    private void submitComment(int isSon, String referenceId, String referenceUserId) {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", getContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                if (data.isResult()) {
                    inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                    commentEditText.getText().clear();
                    // The new count is derived from the displayed text, e.g. "12" becomes "13".
                    int num = Integer.parseInt(commentCountText.getText().toString());
                    num++;
                    commentCountText.setText(num + "");
                }
            }
        };
        request.addParam("content", commentEditText.getText().toString());
        request.addParam("referenceUserId", referenceUserId);
        request.addParam("themeId", noteId);
        request.addParam("referenceId", referenceId);
        request.addParam("type", 0);
        request.addParam("authorId", PrefsHelper.getString(getContext(), "userID"));
        request.addParam("themeType", "note");
        request.addParam("senderName", PrefsHelper.getString(getContext(), "user_nickname"));
        request.addParam("senderHeadImgUrl", PrefsHelper.getString(getContext(), "user_headimage"));
        request.execute();
    }

    /**
     * Builds the popup on the first call only; later calls just reset the send button and toggle
     * the keyboard. The send button stays unclickable until the field has text, and each send
     * disables it again until the text changes.
     */
    @SuppressLint("WrongConstant")
    private void showCommentPopup(int dx, int dy) {
        if (commentPopup == null) {
            View parent = LayoutInflater.from(getActivity()).inflate(R.layout.comment_popupwindow, null);
            sendButton = (TextView) parent.findViewById(R.id.tv_send);
            sendButton.setClickable(false);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendButton.setClickable(false);
                    submitComment(0, referenceId, authorId);
                }
            });
            commentEditText = (EditText) parent.findViewById(R.id.et_comment);
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Marks the send button active or inactive by whether any text is present;
                    // clearing the field after a successful send lands in the inactive branch.
                    if (s.length() > 0) {
                        sendButton.setClickable(true);
                        sendButton.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    } else {
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }
                }
            });


            commentPopup = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow的弹出和消失效果
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            // The transparent background drawable goes with setOutsideTouchable so that taps
            // outside the popup dismiss it.
            commentPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            commentPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup
                    .setAnimationStyle(R.style.mypopwindow_anim_style);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss, the hint is restored and the keyboard is hidden if it still
                    // looks open.
                    commentEditText.setHint("说点什么夸赞Ta！");
                    if (isKeyboardOpen()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
        sendButton.setClickable(false);
        toggleKeyboard();
    }

    private boolean isKeyboardOpen() {
        // Despite the name, this holds the decor view's full height.
        int keyboardHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The keyboard counts as open when decor height minus visible bottom minus navigation bar
        // height is nonzero. For example, 1920 - 1200 - 0 = 720 means open, while 1920 - 1794 -
        // 126 = 0 means closed.
        if ((keyboardHeight - rect.bottom - getNavigationBarHeight()) != 0) {
            return true;
        } else {
            return false;
        }
    }

    //获取底部导航栏高度
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // The bar height is the real display height minus the usable height, e.g. 1920 and 1794
        // give 126. Equal heights leave it at 0. getRealMetrics needs API 17, which matches the
        // TargetApi annotation.
        int navigationBarHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int heightPixels2 = metrics.heightPixels;
        if (heightPixels2 > heightPixels) {
            navigationBarHeight = heightPixels2 - heightPixels;
        }
        return navigationBarHeight;
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so a
     * call made while the keyboard is up closes it.
     */
    private void toggleKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Removes any queued message 99, so a reward still inside the 800 ms window is not sent after
     * destruction, then unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the status bar again each time the fragment resumes, since other screens may have
     * shown it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    /**
     * Status 9 carrying this note's id brings a new comment count as text, which replaces the
     * shown count; other statuses and other notes are ignored. It runs on the main thread, so the
     * view is updated directly.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventMessage(UserEventMessage event) {
        switch (event.getStatus()) {
            case 9:
                if (event.getId().equals(String.valueOf(note.getId()))) {
                    String num = event.getNum();
                    commentCountText.setText(num);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the note as a Serializable and the starting page index under the keys onCreateView
     * reads. Those reads are unchecked, so the fragment has to be created through this method.
     */
    public static Fragment newInstance(DiaryDetailsData.ResultBean.NoteListBean note, int initialPicIndex) {
        SingleImageFragment singleImageFragment = new SingleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", note);
        bundle.putInt("pic", initialPicIndex);
        singleImageFragment.setArguments(bundle);
        return singleImageFragment;
    }

}
