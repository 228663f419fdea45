/*
 * Builds the live room directly with Robolectric, with no ColumnTest helpers and no login. The
 * intent carries the play URL, the host id and the starting heart and member counts. One test
 * checks that a URL the room refuses finishes the activity with a toast. The other checks the send
 * and like buttons against the chat list.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.linkmic.TCLinkMicLivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live room's rules: a stream it can't play closes it; an empty text is refused; a viewer's likes all count, the chat tells the first. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest {

    /**
     * The counts are passed as strings, and heart_count 5 is the base the like test adds to.
     * setup() runs the activity through create, start and resume, so checks made right after it
     * see the resumed state.
     */
    private static TCLinkMicLivePlayActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCLinkMicLivePlayActivity.class)
                .putExtra("play_url", url).putExtra("pusher_id", "10002").putExtra("heart_count", "5").putExtra("member_count", "2");
        return Robolectric.buildActivity(TCLinkMicLivePlayActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoFileIsNotALiveStream() {
        TCLinkMicLivePlayActivity live = open("https://video.example/vod/701.mp4");
        assertTrue(live.isFinishing());
        assertEquals("播放地址不合法，直播目前仅支持rtmp,flv,hls播放方式!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextsAreRefusedAndLikesCount() {
        TCLinkMicLivePlayActivity live = open("https://live.video.example/live/501.flv");
        ListView chat = live.findViewById(R.id.list_live_chat);
        live.findViewById(R.id.tv_live_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The chat already holds one entry before any input, so a refused empty send leaves the
        // count at 1.
        assertEquals(1, chat.getAdapter().getCount());

        live.findViewById(R.id.tv_live_like).performClick();
        live.findViewById(R.id.tv_live_like).performClick();
        // Two likes raise 5 to 7, yet the chat grows only from 1 to 2. Every like is counted, but
        // only the first is announced.
        assertEquals("7", ((android.widget.TextView) live.findViewById(R.id.tv_live_heart_count)).getText().toString());
        assertEquals(2, chat.getAdapter().getCount());
    }
}
