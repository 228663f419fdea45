/*
 * Calls the group endpoints directly through call and ok, with no screen, to check refusals and
 * comment paging. refusal turns each outcome into one of three results: the server's message, null
 * on acceptance, or a failed assertion for any other exception. That one helper therefore serves
 * both the refused calls and the accepted inserts.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.fensato.www.http.request.ErrorRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the group jobs rest on, as the app's request class meets them at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest extends GroupsTest {

    @Test
    public void changesAreRefusedWhereTheServerSaysNo() {
        logIn("13800000001", "peach123");
        // Each call is refused with its own message: deleting another user's diary and comment, an
        // all-blank comment, a report with no reason, a reward of 21 peaches against a balance of
        // 20, and following 10001, the logged-in user.
        assertEquals("只能删除自己的日记", refusal("api/sys/common/meetao_note-delnote-action.json", "id", "1001"));
        assertEquals("只能删除自己的评论", refusal("api/comment/commentDelete", "id", "3002"));
        assertEquals("评论内容不能为空", refusal("api/comment/commentInsert", "content", " ", "themeId", "1001", "themeType", "note", "type", "0"));
        assertEquals("请选择举报原因", refusal("api/group/report.json", "focusOn", "10002", "themeId", "1001", "context", ""));
        assertEquals("蜜桃不足", refusal("/api/group/twoExceptionalMeetao.json", "noteId", "1001", "integral", "21"));
        assertEquals("不能关注自己", refusal("api/personal/addFocus", "focusOn", "10001"));
        // The refused calls changed nothing: the diary is not deleted and the balance is still 20.
        assertFalse(groups().note(1001).getBooleanValue("deleted"));
        assertEquals(20, groups().peaches("10001"));
    }

    @Test
    public void commentsComeAPageAtATimeWithTheirReplies() {
        logIn("13800000001", "peach123");
        // Eleven accepted comments on note 1002 fill page 1 with 10 and page 2 with 1. The list is
        // newest first, so page 1 starts with the last one added, "第10条".
        for (int i = 0; i < 11; i++) {
            assertEquals(null, refusal("api/comment/commentInsert", "content", "第" + i + "条", "themeId", "1002", "themeType", "note", "type", "0"));
        }
        CommentInfo first = comments("1002", 1);
        assertEquals(11, first.getResult().getTotal());
        assertEquals(10, first.getResult().getPageData().size());
        assertEquals("第10条", first.getResult().getPageData().get(0).getContent());
        assertEquals(1, comments("1002", 2).getResult().getPageData().size());
        // The first comment on note 1001 reports one reply through getChildrenSize.
        assertEquals(1, comments("1001", 1).getResult().getPageData().get(0).getChildrenSize());
    }

    /** The server's refusal of this call, or null when it was accepted. */
    private static String refusal(String path, String... params) {
        // The params alternate key and value. The cast to Object[] passes them as the varargs
        // array itself, not as a single element.
        Object outcome = call(path, ReturnTrueData.class, (Object[]) params);
        if (outcome instanceof ErrorRequest) {
            return ((ErrorRequest) outcome).getErrMsg();
        }
        // Any other exception is not a refusal, so it fails the test with the path attached.
        if (outcome instanceof Exception) {
            throw new AssertionError(path + ": " + outcome, (Exception) outcome);
        }
        return null;
    }

    private static CommentInfo comments(String noteId, int page) {
        // page is 1-based and limit sets the page size to 10, which matches the counts in the
        // paging test.
        return ok("api/comment/commentSelect", CommentInfo.class, "id", noteId, "themeType", "note", "page", page, "limit", 10);
    }
}
