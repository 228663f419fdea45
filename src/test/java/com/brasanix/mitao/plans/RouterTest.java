package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.WeChatPayActivity;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.address.AddressListActivity;
import com.brasanix.mitao.activity.center.AddressHomeActivity;
import com.brasanix.mitao.activity.center.MyDiaryListActivity;
import com.brasanix.mitao.activity.center.UserDiaryListActivity;
import com.brasanix.mitao.activity.custom.MySchemeActivity;
import com.brasanix.mitao.activity.group.GroupCommentDetailsActivity;
import com.brasanix.mitao.activity.group.GroupDetailActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.home.HealthActivity;
import com.brasanix.mitao.activity.home.LevelInfoActivity;
import com.brasanix.mitao.activity.home.SignInActivity;
import com.brasanix.mitao.activity.home.WeightCheckActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.im.activity.IMChatActivity;
import com.tencent.imsdk.IMCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A jg:// link opened from a page or another app reaches the router (the manifest's
 * filter), which opens the screen of the link's type, with the extras the link carries; an
 * invitation to bargain is shared to WeChat Moments (not installed here).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends PlansTestBase {

    @Test
    public void linksReachTheRouterAndOpenTheirScreens() {
        Intent link = view("p5").addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        // resolveActivity with flags 0 returns the best match, so another activity claiming the
        // same filter would change the name checked here.
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);

        // Each row holds the link type with its parameters, the screen expected, the extra to
        // check or null, and its expected value typed as the router stores it, since Integer 7 and
        // String "7" are not equal under assertEquals. For p9, another user's id opens
        // UserDiaryListActivity, while the logged-in USER's id opens MyDiaryListActivity. The
        // address types differ only in their tree extra, N or Y, and toBUY differs from the other
        // home links only in jumptowhere "1".
        Object[][] links = {
                {"p1&videoId=7", LiveVodPlayActivity.class, "id", 7},
                {"p2&noteId=3", NewNoteDetailsActivity.class, "noteId", 3},
                {"p5", MySchemeActivity.class, null, null},
                {"p6&groupId=5", GroupDetailActivity.class, "groupId", 5},
                {"p7&PID=9", GroupCommentDetailsActivity.class, "soft", "true"},
                {"p8&PID=9", GroupCommentDetailsActivity.class, "soft", "false"},
                {"p11&PID=9", GroupCommentDetailsActivity.class, "id", 9},
                {"p9&authorid=10002", UserDiaryListActivity.class, "uid", "10002"},
                {"p9&authorId=" + USER, MyDiaryListActivity.class, "uid", USER},
                {"address&aKey=k1&num=2&checked=1", AddressHomeActivity.class, "tree", "N"},
                {"address2&id=4&num=2", AddressListActivity.class, "tree", "Y"},
                {"pay&memberId=" + USER + "&orderId=88&requestAmount=9.9", WeChatPayActivity.class, "orderId", "88"},
                {"toHomePage", MainActivity.class, "jumptowhere", "0"},
                {"toDZ", MainActivity.class, "jumptowhere", "0"},
                {"toPL", MainActivity.class, "jumptowhere", "0"},
                {"toFBTW", MainActivity.class, "jumptowhere", "0"},
                {"toGZ", MainActivity.class, "jumptowhere", "0"},
                {"toBUY", MainActivity.class, "jumptowhere", "1"},
                {"levelInfo", LevelInfoActivity.class, null, null},
                {"toSignIn", SignInActivity.class, null, null},
                {"toSC", WeightCheckActivity.class, null, null},
                {"toFXJKBG", WeightCheckActivity.class, null, null},
        };
        for (Object[] row : links) {
            // A new router is opened for every row, so no activity state carries from one link to
            // the next.
            WebViewActivity router = open(WebViewActivity.class, view((String) row[0]));
            Intent opened = started(router, (Class<?>) row[1]);
            if (row[2] != null) {
                // The link string is the failure message, naming the row that broke.
                assertEquals((String) row[0], row[3], opened.getExtras().get((String) row[2]));
            }
        }

        // next() makes the p7 screen be created from the router's intent, not only started by it.
        next(open(WebViewActivity.class, view("p7&PID=9")), GroupCommentDetailsActivity.class);

        // Set after the table, so only this case sees it: with is_upcheng 1 the same toFXJKBG link
        // starts HealthActivity instead of WeightCheckActivity.
        PrefsHelper.putInt(app, "is_upcheng", 1);
        started(open(WebViewActivity.class, view("toFXJKBG")), HealthActivity.class);

        // An invitation is expected to start no screen; the only outcome checked is the toast
        // after the share call.
        open(WebViewActivity.class, view("inviteBargain&shareUrl=html/bargain.html?id=3&title=Bargain&content=Help"));
        idle();
        // The toast text begins with a space, and assertEquals compares it exactly.
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** p3, p4 and IM open the chat with the adviser the server gives for the link's category. */
    @Test
    public void serviceLinksOpenTheAdvisersChat() {
        // IMCloud.reset() is static, so it is called before the loop and again in finally, keeping
        // a failure here from leaving state for later tests.
        IMCloud.reset();
        try {
            for (String type : new String[]{"p3", "p4", "IM"}) {
                Intent chat = started(open(WebViewActivity.class, view(type + "&categoryId=3")), IMChatActivity.class);
                // All three types with categoryId=3 must open the chat with adviser 9002, the id
                // the server gives for that category.
                assertEquals("9002", chat.getStringExtra("id"));
            }
        } finally {
            IMCloud.reset();
        }
    }

    /** The router's intent for a link of this type ("p5", "p1&videoId=7"...). */
    static Intent view(String type) {
        // The host is fixed and type is the first query parameter; anything after an & in type
        // becomes a further parameter, so "p1&videoId=7" gives type=p1 and videoId=7.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jg://app.shop.example?type=" + type));
    }
}
