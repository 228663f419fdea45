/*
 * Follows one path from the column tab of the main screen into the live room. The row's tap is
 * checked through the intent it starts, and that same intent then opens the room, so the room
 * reads exactly what the row passed. Once the room is open, its labels, the ended-show notice and
 * the chat are checked after one text and one like.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.tencent.linkmic.TCLinkMicLivePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A live row of the column tab opens the live room with the host, the counts and the stream;
 * the user's entry, texts and first like go to the room's chat. The player stand-in ends a remote
 * stream at once, as a host stopping the show.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest extends ColumnTest {

    @Test
    public void watchALiveShowAndChat() {
        logIn();
        // jumptowhere "2" selects the column tab at launch. The index list fills asynchronously,
        // hence the wait for two rows.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("jumptowhere", "2"));
        RecyclerView index = main.findViewById(R.id.recycler_l_index);
        waitUntil(() -> index.getAdapter().getItemCount() == 2);
        tap(row(index, 0).findViewById(R.id.layoutitem_column_livelist_content));
        Intent intent = started(main, TCLinkMicLivePlayActivity.class);
        assertEquals("rtmp://live.video.example/live/501", intent.getStringExtra("play_url"));
        assertEquals("@TGS#live501", intent.getStringExtra("groupid"));

        TCLinkMicLivePlayActivity live = open(TCLinkMicLivePlayActivity.class, intent);
        assertEquals("阿杏", text(live.findViewById(R.id.tv_live_pusher_name)));
        assertEquals("轻断食答疑直播", text(live.findViewById(R.id.tv_live_room_title)));
        assertEquals("37人在看", text(live.findViewById(R.id.tv_live_member_count)));
        // These two checks rely on the stream having already ended right after opening. The cover
        // is gone and the notice shows the ended text.
        assertEquals(View.GONE, live.findViewById(R.id.img_live_cover).getVisibility());
        assertEquals("直播已结束", text(live.findViewById(R.id.tv_live_notice)));

        ((TextView) live.findViewById(R.id.edit_live_message)).setText("老师好");
        tap(live.findViewById(R.id.tv_live_send));
        tap(live.findViewById(R.id.tv_live_like));
        // One like adds exactly one to the room's heart count.
        assertEquals("121", text(live.findViewById(R.id.tv_live_heart_count)));
        ListView chat = live.findViewById(R.id.list_live_chat);
        // There are three chat rows: the entry, the sent text and the first like. Position 1 is
        // the text, formatted as nickname, full-width colon, then content.
        assertEquals(3, chat.getAdapter().getCount());
        assertEquals("小桃：老师好", text(chat.getAdapter().getView(1, null, chat)));
    }
}
