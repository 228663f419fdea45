/*
 * Starts two fresh MusicService instances against Robolectric's shadow AudioManager and reads the
 * shadow's last focus request after each start. The first start runs with no music active and must
 * not request focus. The second runs after the shadow reports music active and must request it.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.brasanix.mitao.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Started while other audio plays, MusicService takes the audio focus; else it leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Test
    public void takesTheFocusOnlyWhileMusicPlays() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The same AudioManager serves both starts. Because the first check proved no request was
        // made, the later non-null result can only come from the second start. The arguments are
        // the flags (0) and the start id.
        Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        assertNull(shadowOf(audio).getLastAudioFocusRequest());

        shadowOf(audio).setIsMusicActive(true);
        Robolectric.buildService(MusicService.class).create().startCommand(0, 2);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }
}
