/*
 * Logs in through GroupsTest and opens MainActivity on tab "4". It then checks the groups tab's
 * link, both group lists, and the path from a row of my groups into GroupDetailActivity. The group
 * home is opened from the exact intent the row started, so it reads the group id the row passed.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.GroupDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The groups tab lists my groups and all groups, links to the plans tab; a group opens its home with its notes. */
@RunWith(RobolectricTestRunner.class)
public class BrowseGroupsTest extends GroupsTest {

    @Test
    public void groupsTabOpensAGroupHomeWithItsNotes() {
        logIn("13800000001", "peach123");
        MainActivity main = open(MainActivity.class, "jumptowhere", "4");
        // The link restarts MainActivity with jumptowhere "5" rather than switching tabs in place.
        tap(main, R.id.tv_g_custom);
        assertEquals("5", started(main, MainActivity.class).getStringExtra("jumptowhere"));
        RecyclerView mine = (RecyclerView) main.findViewById(R.id.recycler_group_my);
        waitUntil(() -> rows(mine) == 2);
        // The all-groups section stays hidden until its data arrives, so the test waits for it to
        // become visible before counting its three rows.
        waitUntil(() -> main.findViewById(R.id.layout_group_all).getVisibility() == View.VISIBLE);
        assertEquals(3, rows(main.findViewById(R.id.recycler_group_all)));

        // The list must be laid out before getChildAt(0) returns a row view to tap. Row 0 belongs
        // to group 93.
        layOut(main);
        tap(mine.getChildAt(0).findViewById(R.id.layoutitem_groupofmy_content));
        Intent home = started(main, GroupDetailActivity.class);
        assertEquals(93, home.getIntExtra("groupId", 0));

        GroupDetailActivity group = open(GroupDetailActivity.class, home);
        RecyclerView notes = (RecyclerView) group.findViewById(R.id.recycler_groupreal);
        waitUntil(() -> rows(notes) == 3);
        assertTrue(group.findViewById(R.id.tablayout_groupdetails).isShown());
    }
}
