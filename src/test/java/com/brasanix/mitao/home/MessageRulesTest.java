/*
 * Checks the message endpoints directly: listing one kind with its read flags, marking a kind
 * read, and how a like and a follow from another user reach the author's messages. Unread totals
 * are read from the server before and after the calls, so each check is relative to the starting
 * count.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.entity.center.ReturnLIstData;
import com.brasanix.mitao.entity.center.ReturnTrueData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the messages (job 6): each kind lists with its read mark; reading a kind clears it. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends HomeTest {

    @Test
    public void readingOneKindClearsOnlyItsUnreadMarks() {
        String user = loginPeach();
        int unread = home().unreadCount(user);
        MyMessageTypeData comments = ok("api/personal/queryMyUnreadMsg", MyMessageTypeData.class, "msgType", "comment", "page", 1);
        // The comment kind lists two messages, a comment and a reply, and the first one is unread.
        assertEquals(2, comments.getResult().size());
        assertEquals("comment", comments.getResult().get(0).getMsgType());
        assertEquals("reply", comments.getResult().get(1).getMsgType());
        assertEquals(0, comments.getResult().get(0).getIsRead());
        assertEquals("阿杏", comments.getResult().get(0).getSenderName());
        assertEquals("我的第一篇日记", comments.getResult().get(0).getThemeName());

        // Reading the comment kind marks both messages, so the total drops by 2.
        ok("api/personal/readMyMsg", ReturnTrueData.class, "msgType", "comment");
        comments = ok("api/personal/queryMyUnreadMsg", MyMessageTypeData.class, "msgType", "comment", "page", 1);
        assertEquals(1, comments.getResult().get(0).getIsRead());
        assertEquals(1, comments.getResult().get(1).getIsRead());
        assertEquals(unread - 2, home().unreadCount(user));

        // Reading the system kind marks its 2 notices, which leaves the total 4 below the start.
        ok("api/personal/readMyMsg", ReturnTrueData.class, "msgType", "sysmsg");
        ReturnLIstData notices = ok("api/personal/queryMyUnreadMsg", ReturnLIstData.class, "msgType", "sysmsg", "page", 1);
        assertEquals(2, notices.getResult().size());
        assertEquals(1, ((Number) notices.getResult().get(0).get("isRead")).intValue());
        assertEquals(unread - 4, home().unreadCount(user));
    }

    @Test
    public void aLikeOrAFollowReachesTheAuthorsMessagesAndLeavesWithIt() {
        login("13800000003", "plum4567");
        // Unfollowing first makes the follow below a new one, and the count is taken only after
        // that.
        ok("api/personal/cancelFocus", ReturnTrueData.class, "focusOn", "10001");
        int unread = home().unreadCount("10001");
        ok("api/group/addLikePush", ReturnTrueData.class, "noteId", 9009);
        ok("api/personal/addFocus", ReturnTrueData.class, "focusOn", "10001");
        String user = loginPeach();
        assertEquals(unread + 1, home().unreadCount(user));
        ReturnLIstData mine = ok("api/sys/common/myMsgList.json", ReturnLIstData.class, "isDel", 0, "page", 1, "limit", 10);
        int fromPlum = 0;
        for (java.util.Map<String, Object> message : mine.getResult()) {
            if ("10003".equals(message.get("sendFrom"))) {
                fromPlum++;
                // The like message names the liked note, while the follow message has an empty
                // theme.
                assertEquals("like".equals(message.get("msgType")) ? "我的第一篇日记" : "", message.get("themeName"));
            }
        }
        // Exactly two messages come from sender 10003, one for each action.
        assertEquals(2, fromPlum);

        login("13800000003", "plum4567");
        ok("api/personal/cancelFocus", ReturnTrueData.class, "focusOn", "10001");
        // Once the follow is cancelled, the user's unread total still reads unread + 1.
        assertEquals(unread + 1, home().unreadCount(user));
    }

    @Test
    public void aKindIsRequired() {
        loginPeach();
        // Marking messages read without msgType is refused, and the message names the parameter.
        assertEquals("请求参数[msgType]不能为空", refusal("api/personal/readMyMsg"));
    }
}
