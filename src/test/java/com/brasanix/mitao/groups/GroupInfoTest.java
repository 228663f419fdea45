package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.GroupInformationDetailActivity;
import com.brasanix.mitao.activity.group.GroupMemberListActivity;
import com.brasanix.mitao.entity.group.GroupMemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A group's information, then its members sorted by letter and found by pinyin. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest extends GroupsTest {

    @Test
    public void groupInformationLeadsToItsMembers() {
        GroupInformationDetailActivity info = open(GroupInformationDetailActivity.class, "groupId", "93");
        // The member count is bound from the group's answer, so its text marks the page as loaded.
        waitUntil(() -> text(info, R.id.jgTVmembernum).equals("3名成员"));
        assertEquals("减脂打卡小组", text(info, R.id.jgTVgroupname));

        tap(info, R.id.jgLLgroupmember);
        GroupMemberListActivity members = next(info, GroupMemberListActivity.class);
        ListView list = (ListView) members.findViewById(R.id.jgLVmemberlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("阿杏", name(list, 0));
        // Sorted by the pinyin initial, A comes before X.
        assertEquals("小桃", name(list, 1));

        // type() idles the looper, so the filter has run by the next line; only one member's
        // pinyin matches.
        type(members, R.id.jgCEsearchname, "xiao");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小桃", name(list, 0));
    }

    @Test
    public void aGroupThatIsGoneLeavesTheInformationPageOpen() {
        server.routes().on("api.shop.example", "api/sys/common/getGroupByIdInfo.json",
                call -> Collections.singletonMap("result", Collections.emptyList()));
        GroupInformationDetailActivity info = open(GroupInformationDetailActivity.class, "groupId", "99");
        // awaitRequests lets the answer arrive and idle() runs its handling, so the page has
        // reacted before it is checked.
        awaitRequests();
        idle();
        assertFalse(info.isFinishing());
        assertEquals("", text(info, R.id.jgTVgroupname));
    }

    /**
     * Reads the adapter item rather than a row view, so no layout pass is needed.
     */
    private static String name(ListView list, int position) {
        return ((GroupMemberData.result) list.getAdapter().getItem(position)).getNickName();
    }
}
