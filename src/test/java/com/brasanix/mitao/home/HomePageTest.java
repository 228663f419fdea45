/*
 * Walks the home tab of MainActivity as a logged-in user, first waiting for topics, banners,
 * category tabs and hot videos to load. From the page it follows an author, likes a note, and
 * opens a note to comment on it. It then follows two links that restart MainActivity with a
 * jumptowhere extra. The last step delivers that intent to the running activity through
 * onNewIntent and checks which tab gets selected.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.NoteDetailsActivity;
import com.brasanix.mitao.views.BannerView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab shows banners, hot topics, the hot videos of each category and notes; follow and like from it; its links switch the tab. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends HomeTest {

    @Test
    public void browseThenFollowAndLike() {
        String user = loginPeach();
        MainActivity main = open(MainActivity.class);
        TextView topic = main.findViewById(R.id.jgTVtitleone1);
        waitUntil(() -> "21天轻断食打卡".equals(topic.getText().toString()));
        BannerView banner = main.findViewById(R.id.jgBNbanner);
        waitUntil(() -> banner.getAdapter() != null);
        TabLayout categories = main.findViewById(R.id.jgTLlabels);
        // There are three category tabs, the first being the weight-loss one.
        assertEquals(3, categories.getTabCount());
        assertEquals("减肥", categories.getTabAt(0).getText().toString());
        TextView video = main.findViewById(R.id.jgTVname1);
        waitUntil(() -> "营养师小李".equals(video.getText().toString()));
        assertEquals("断食第7天", ((TextView) main.findViewById(R.id.jgTVtopictitle1)).getText().toString());
        assertEquals("已关注", ((TextView) main.findViewById(R.id.focus)).getText().toString());

        TextView follow = main.findViewById(R.id.focus2);
        assertEquals("+ 关注", follow.getText().toString());
        // On the second video card, the button text flips once the server confirms, and the follow
        // of author 30002 is then in the server's state.
        tap(main, R.id.focus2);
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(home().follows(user, "30002"));

        TextView likes = main.findViewById(R.id.lickcount1);
        assertEquals("3", likes.getText().toString());
        tap(main, R.id.islike1);
        // The like count goes from 3 to 4 both on screen and on the server.
        waitUntil(() -> "4".equals(likes.getText().toString()));
        assertEquals(4, home().likeCountOf(9001));

        tap(main, R.id.jgRLtopic2);
        NoteDetailsActivity note = next(main, NoteDetailsActivity.class);
        waitUntil(() -> "配速六分半，继续加油！".equals(text(note, R.id.tv_g_notedetails_content)));
        assertEquals(View.VISIBLE, note.findViewById(R.id.layout_g_notedetails_video).getVisibility());
        type(note, R.id.edit_g_nodedetails_comment, "坚持就是胜利");
        tap(note, R.id.tv_g_notedetails_send);
        // The sent comment shows as the single row of the comment list.
        waitUntil(() -> rows(note.findViewById(R.id.recycler_g_notedetails)) == 1);
        assertNotNull(main.findViewById(R.id.fragment_home_diarypager));

        tap(main, R.id.jgTVmore1);
        // The more-topics link restarts MainActivity with jumptowhere 3.
        assertEquals("3", started(main, MainActivity.class).getStringExtra("jumptowhere"));
        tap(main, R.id.jgmyceping);
        Intent plans = started(main, MainActivity.class);
        assertEquals("5", plans.getStringExtra("jumptowhere"));
        assertFalse(main.isFinishing());
        // The intent is delivered to the same running activity instead of starting a new one, and
        // jumptowhere 5 selects tab index 5.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, plans);
        idle();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.main_tab_bar)).getSelectedTabPosition());
    }
}
