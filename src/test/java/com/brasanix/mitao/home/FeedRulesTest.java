/*
 * Calls server endpoints directly through ok and refusal, with no screens, and checks the results
 * against the server's own state read through home(). Tests that need a session log in first, and
 * the last test shows that a follow-feed call without a login is refused. Within a test the calls
 * run in order, and each check depends on the state the earlier calls left behind.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.home.HomeData;
import com.brasanix.mitao.entity.home.SearchTopicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the home page and the feeds (jobs 1 to 4): pages of 20, the follow feed holds
 * only followed authors, a like counts once, a follow shows in every feed, the search needs a word.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest extends HomeTest {

    @Test
    public void theDiaryFeedPagesByTwenty() {
        // There are 24 notes in all: page 1 holds 20, page 2 the remaining 4, and page 3 is empty.
        assertEquals(20, ok("api/group/getNewNoteAll.json", diaryListInfo.class, "page", 1, "limit", 20).getResult().size());
        assertEquals(4, ok("api/group/getNewNoteAll.json", diaryListInfo.class, "page", 2, "limit", 20).getResult().size());
        assertEquals(0, ok("api/group/getNewNoteAll.json", diaryListInfo.class, "page", 3, "limit", 20).getResult().size());
    }

    @Test
    public void aLikeCountsOnceAndAnUnlikeTakesItBack() {
        loginPeach();
        int count = home().likeCountOf(9001);
        // Liking twice raises the count only once, so it ends at count + 1.
        ok("api/group/addLikePush", ReturnTrueData.class, "noteId", 9001);
        ok("api/group/addLikePush", ReturnTrueData.class, "noteId", 9001);
        assertEquals(count + 1, home().likeCountOf(9001));
        // Note 9001 comes first in the newest feed and carries the user's like flag and the raised
        // count.
        diaryListInfo.ResultBean newest = ok("api/group/getNewNoteAll.json", diaryListInfo.class, "page", 1, "limit", 20).getResult().get(0);
        assertEquals(9001, newest.getId());
        assertEquals(1, newest.getIslike());
        assertEquals(count + 1, newest.getLikeCount());

        ok("api/sys/common/group/meetao_note-dellike-action.json", ReturnTrueData.class, "noteId", 9001);
        assertEquals(count, home().likeCountOf(9001));
        // A like on note 1 is refused because no such note exists.
        assertEquals("日记不存在", refusal("api/group/addLikePush", "noteId", 1));
    }

    @Test
    public void theFollowFeedHoldsOnlyFollowedAuthorsAndFollowingShowsOnTheHomePage() {
        String user = loginPeach();
        java.util.List<diaryListInfo.ResultBean> followed = ok("api/group/twoGetFocusNote.json", diaryListInfo.class, "page", 1, "limit", 20).getResult();
        assertTrue(followed.size() > 0);
        // Every note in the follow feed must be by someone the user follows, as checked against
        // the server's follow state.
        for (diaryListInfo.ResultBean note : followed) {
            assertTrue(home().follows(user, note.getUserId()));
        }
        // Unfollowing first puts the author in a known state, and the home page's second category
        // then shows that author's note with focus 0.
        ok("api/personal/cancelFocus", ReturnTrueData.class, "focusOn", "10002");
        HomeData.result beauty = ok("api/homePage/queryHomePage", HomeData.class, "userID", user).getResult().get(1);
        assertEquals("美容", beauty.getCategoryName());
        assertEquals("10002", beauty.getNote().get(0).getUserId());
        assertEquals(0, beauty.getNote().get(0).getFocus());

        ok("api/personal/addFocus", ReturnTrueData.class, "focusOn", "10002");
        // Even when queried without userID, the focus flag reflects the logged-in session's
        // follow.
        assertEquals(1, ok("api/homePage/queryHomePage", HomeData.class).getResult().get(1).getNote().get(0).getFocus());
        assertTrue(home().follows(user, "10002"));
        ok("api/personal/cancelFocus", ReturnTrueData.class, "focusOn", "10002");
        assertEquals(0, ok("api/homePage/queryHomePage", HomeData.class).getResult().get(1).getNote().get(0).getFocus());
        // Following oneself is refused.
        assertEquals("不能关注自己", refusal("api/personal/addFocus", "focusOn", user));
    }

    @Test
    public void theSearchFindsEachKindAndNeedsAWord() {
        // type picks the kind of result (0 notes, 1 topics, 2 videos), and each kind comes back in
        // its own list.
        SearchTopicData.result notes = ok("api/homePage/searchHomePage", SearchTopicData.class, "searchCon", "断食", "type", 0, "page", 1, "limit", 10).getResult();
        assertEquals(1, notes.getNoteList().size());
        assertEquals("断食第7天", notes.getNoteList().get(0).get("title"));
        assertEquals("21天轻断食打卡", ok("api/homePage/searchHomePage", SearchTopicData.class, "searchCon", "断食", "type", 1).getResult().getTopicList().get(0).get("title"));
        assertEquals(701, ((Number) ok("api/homePage/searchHomePage", SearchTopicData.class, "searchCon", "减脂", "type", 2).getResult().getColumnList().get(0).get("videoId")).intValue());
        // Without searchCon the call is refused, and the message names the missing parameter.
        assertEquals("请求参数[searchCon]不能为空", refusal("api/homePage/searchHomePage", "type", 0));
    }

    @Test
    public void theFollowFeedNeedsASession() {
        assertEquals("您的账号已在另一台设备上登录，请重新登录", refusal("api/group/twoGetFocusNote.json"));
    }
}
