/*
 * Drives the expert page from login to playback for user 10002, using the helpers inherited from
 * ColumnTest. The page loads asynchronously, so the test first waits for the nickname and only
 * then reads the tag, the video list and the follow label.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.ExpertActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.tencent.linkmic.TCLinkMicLivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An expert's page: the profile and tags, follow (or unfollow), and the expert's live show and videos. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest extends ColumnTest {

    @Test
    public void followTheExpertAndOpenAVideoAndTheLiveShow() {
        logIn();
        ExpertActivity expert = open(ExpertActivity.class, new Intent().putExtra("uid", "10002"));
        waitUntil(() -> "阿杏".equals(text(expert.findViewById(R.id.nickname))));
        assertEquals("营养", text(expert.findViewById(R.id.label2)));
        ListView videos = expert.findViewById(R.id.jgJGLVlist);
        // Footer views are subtracted, so only data rows are compared with 5.
        assertEquals(5, videos.getAdapter().getCount() - videos.getFooterViewsCount());

        // The starting follow state is read from the server rather than assumed, so the test
        // passes whichever way the user starts. One tap must flip both the label and the stored
        // state.
        boolean followed = followed("10002");
        assertEquals(followText(followed), text(expert.findViewById(R.id.tv_expert_focus)));
        tap(expert.findViewById(R.id.tv_expert_focus));
        waitUntil(() -> followText(!followed).equals(text(expert.findViewById(R.id.tv_expert_focus))));
        assertEquals(!followed, followed("10002"));

        // Each position is passed as both position and id. Row 1 is a recorded video and opens the
        // player with id 701. Row 0 is the live show and opens the live room with its rtmp URL.
        videos.performItemClick(null, 1, 1);
        assertEquals(701, started(expert, LiveVodPlayActivity.class).getIntExtra("id", 0));
        videos.performItemClick(null, 0, 0);
        assertEquals("rtmp://live.video.example/live/501", started(expert, TCLinkMicLivePlayActivity.class).getStringExtra("play_url"));
    }
}
