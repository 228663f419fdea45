/*
 * Builds H5 addresses that carry the logged-in user's id and token from preferences. It also
 * builds bottom-anchored share dialogs whose buttons all report to one caller listener, and makes
 * the share call through ShareAction. The dialogs only wire the clicks; the listener tells the
 * platforms apart by view id and calls shareWebContent. Several methods are aliases that behave
 * exactly like the method they call.
 */
package com.brasanix.mitao.utils.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.LevelInfoActivity;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMWeb;

/**
 * The share sheet and what goes with it: the user parameters an H5 address carries, the sheet
 * itself (its buttons report to the caller's click listener, which shares with
 * {@link #shareWebContent}), and the level description page.
 */
public class ShareDialogs {

    /**
     * Every id must exist in dialog_share: bottomSheet calls setOnClickListener on each
     * findViewById result without a null check.
     */
    private static final int[] SHARE_BUTTONS = {
            R.id.img_share_wechat, R.id.img_share_wechatfriend, R.id.img_share_qq, R.id.img_share_weibo,
            R.id.tv_share_cancle};

    /**
     * The same rule holds for dialog_share_delete. Delete and report are both wired here, even
     * though one of them is hidden afterwards.
     */
    private static final int[] SHARE_DELETE_BUTTONS = {
            R.id.wechat_share, R.id.wechat_share_circle, R.id.qq_share, R.id.weibo_share, R.id.copy_share,
            R.id.jubao_share, R.id.delete_share, R.id.tv_share_cancel};

    /** "userId=...&token=..." of the logged-in user (both empty when nobody is logged in). */
    private static String userParams(Context context) {
        // The values are read on each call, so a login or logout takes effect on the next address
        // built. Example: userID "12" and token "ab" give "userId=12&token=ab".
        return "userId=" + PrefsHelper.getString(context, "userID") + "&token=" + PrefsHelper.getString(context, "token");
    }

    /** For an address whose query string has begun: url + "&userId=...&token=...". */
    public static String appendUserParams(String url, Context context) {
        // Example: "a.html?x=1" becomes "a.html?x=1&userId=12&token=ab".
        return url + "&" + userParams(context);
    }

    /** For an address that ends with "?": url + "userId=...&token=...". */
    public static String appendUserParamsNoSeparator(String url, Context context) {
        return url + userParams(context);
    }

    /** For an address without a query string: url + "?userId=...&token=...". */
    public static String appendUserParamsWithQuery(String url, Context context) {
        // Example: "a.html" becomes "a.html?userId=12&token=ab".
        return url + "?" + userParams(context);
    }

    /** The same as {@link #appendUserParams}: for an address that has a query string. */
    public static String appendQueryParams(String url, Context context) {
        return appendUserParams(url, context);
    }

    /** The same as {@link #appendUserParamsWithQuery}: for an address without a query string. */
    public static String addQueryParams(String url, Context context) {
        return appendUserParamsWithQuery(url, context);
    }

    /**
     * The share sheet: WeChat, WeChat Moments, QQ, Weibo (img_share_wechat, img_share_wechatfriend,
     * img_share_qq, img_share_weibo) and cancel (tv_share_cancle). Each button reports to the
     * listener, which shares and dismisses the sheet.
     */
    public static Dialog createShareDialog(Activity activity, View.OnClickListener listener) {
        return bottomSheet(activity, R.layout.dialog_share, SHARE_BUTTONS, listener);
    }

    /**
     * The share sheet of a diary: the four platforms (wechat_share, wechat_share_circle, qq_share,
     * weibo_share), copy the link (copy_share) and cancel (tv_share_cancel); its author sees
     * delete (delete_share), everyone else report (jubao_share).
     */
    public static Dialog createShareDialogWithDelete(Activity activity, View.OnClickListener listener, Object userId) {
        Dialog dialog = bottomSheet(activity, R.layout.dialog_share_delete, SHARE_DELETE_BUTTONS, listener);
        // String.valueOf compares the author as text with the stored id, so 12 and "12" both
        // match. A null author counts as someone else's diary and shows report.
        boolean own = userId != null && String.valueOf(userId).equals(PrefsHelper.getString(activity, "userID"));
        dialog.findViewById(R.id.delete_share).setVisibility(own ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.jubao_share).setVisibility(own ? View.GONE : View.VISIBLE);
        return dialog;
    }

    private static Dialog bottomSheet(Activity activity, int layout, int[] buttons, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(layout);
        for (int id : buttons) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        // Set after setContentView: bottom gravity with full width and wrapped height anchors the
        // dialog to the bottom edge, as tall as its content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Shares the content's link as a web page (title, description, thumbnail) to its platform;
     * the platform's answer comes to the listener.
     */
    public static void shareWebContent(ShareAction shareAction, UMShareListener listener, ShareContent content) {
        // A shared link is public, so it keeps the sharer's id but not the session token.
        UMWeb web = new UMWeb(content.getSharUrl().replaceAll("&token=[^&]*", ""));
        // Example of the stripping above: "p?x=1&userId=12&token=ab&y=2" is shared as
        // "p?x=1&userId=12&y=2".
        web.setTitle(content.getMtitle());
        web.setDescription(content.getContent());
        // Without an image, setThumb is skipped and the link is shared with no thumbnail.
        if (content.getImage() != null) {
            web.setThumb(content.getImage());
        }
        // The platform is taken from the content, so the caller must fill share_media before
        // calling.
        shareAction.setPlatform(content.getShare_media())
                .withMedia(web)
                .setCallback(listener)
                .share();
    }

    /** The same as {@link #shareWebContent}. */
    public static void share(ShareAction shareAction, UMShareListener listener, ShareContent content) {
        shareWebContent(shareAction, listener, content);
    }

    /** Opens the level description page; finishCurrent closes the calling screen. */
    public static void openLevelInfo(Activity activity, boolean finishCurrent) {
        // finishCurrent is passed straight through to ActivityNavigator.
        ActivityNavigator.start(activity, LevelInfoActivity.class, finishCurrent, true);
    }

    /** The same as {@link #openLevelInfo}. */
    public static void showLevelInfo(Activity activity, boolean finishCurrent) {
        openLevelInfo(activity, finishCurrent);
    }
}
