/*
 * Robolectric tests for user pages and following, run against the test server's group store. They
 * cover following from another user's diary page (including when the profile comes back empty),
 * opening the avatar full screen, unfollowing from the older page of a followed user, and going
 * from one's own page to its favourites. Follow checks read the store as (follower, followed) id
 * pairs, and the logged-in account is 10001.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyCaseListActivity;
import com.brasanix.mitao.activity.center.MyKeepActivity;
import com.brasanix.mitao.activity.center.UserDiaryListActivity;
import com.brasanix.mitao.activity.group.ImageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A user's page with posts and follow (the older page too), the full-screen picture, my page and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends GroupsTest {

    @Test
    public void aUsersPageFollowAndPicture() {
        logIn("13800000001", "peach123");
        // The diary page takes the user id as a string extra named "uid".
        UserDiaryListActivity page = open(UserDiaryListActivity.class, "uid", "10002");
        RecyclerView diaries = (RecyclerView) page.findViewById(R.id.base_recycler);
        // User 10002's seeded page lists four rows.
        waitUntil(() -> rows(diaries) == 4);
        // The nickname fills in separately from the rows, so it is waited on by itself.
        waitUntil(() -> "阿杏".equals(text(page, R.id.jgTVnickname)));

        tap(page, R.id.tv_userdiary_care);
        // The store records the logged-in user 10001 as following 10002.
        waitUntil(() -> groups().follows("10001", "10002"));

        tap(page, R.id.jgSDheadpic);
        // Tapping the avatar starts the picture screen, and its captured intent is opened here by
        // hand.
        Intent picture = started(page, ImageDetailActivity.class);
        ImageDetailActivity full = open(ImageDetailActivity.class, picture);
        // The full-screen pager holds exactly one page: the avatar alone.
        assertEquals(1, ((ViewPager) full.findViewById(R.id.viewpager_showbig)).getAdapter().getCount());
    }

    @Test
    public void followingAUserWhoseProfileCameBackEmpty() {
        logIn("13800000001", "peach123");
        // Answers the profile query with an empty result list, so the page has no profile record
        // when follow is tapped.
        server.routes().on("api.shop.example", "api/personal/queryUserInfo", call -> Collections.singletonMap("result", Collections.emptyList()));
        UserDiaryListActivity page = open(UserDiaryListActivity.class, "uid", "10002");
        // The rows still load, showing that the empty profile does not hold up the list.
        waitUntil(() -> rows(page.findViewById(R.id.base_recycler)) == 4);
        int shown = toasts();
        tap(page, R.id.tv_userdiary_care);
        // Even with no profile the follow succeeds: a success toast appears and the button label
        // changes.
        assertEquals("关注成功！", toastAfter(shown));
        assertEquals("已关注", text(page, R.id.tv_userdiary_care));
    }

    @Test
    public void aFollowedUsersPageShowsItAndUnfollows() {
        logIn("13800000001", "peach123");
        // User 30001 is already followed in the seed data, so the older page should show its
        // cancel-follow icon.
        MyCaseListActivity page = open(MyCaseListActivity.class, "uid", "30001");
        ImageView follow = page.findViewById(R.id.img_c_docare);
        // The icon is checked by the drawable resource it was created from, which Robolectric's
        // shadow records.
        waitUntil(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.icon_center_canclecare);
        tap(follow);
        // Tapping the icon removes the 10001→30001 follow from the store.
        waitUntil(() -> !groups().follows("10001", "30001"));
    }

    @Test
    public void myPageLeadsToMyFavourites() {
        logIn("13800000001", "peach123");
        // Opening the page with the logged-in user's own id, 10001, gives "my page".
        MyCaseListActivity mine = open(MyCaseListActivity.class, "uid", "10001");
        waitUntil(() -> text(mine, R.id.jgTVnickname).equals("小桃"));
        // On one's own page this view leads to the favourites screen, which shows one liked row.
        tap(mine, R.id.jgTVguanzhu);
        MyKeepActivity keep = next(mine, MyKeepActivity.class);
        RecyclerView liked = (RecyclerView) keep.findViewById(R.id.base_recycler);
        waitUntil(() -> rows(liked) == 1);
    }
}
