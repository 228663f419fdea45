// Stand-in for dmcBig MediaPicker's PickerActivity (not served by any registry). A device
// stand-in: there is no gallery screen. It returns at once: with the file a test (or the app's
// start) put in nextPick, as the library's own result code (PickerConfig.RESULT_CODE, 19901026,
// which UserInfoActivity checks) with that file as the one Media in the "select_result"
// ArrayList extra (the pick is then used up); with no pick waiting, as RESULT_CANCELED, like a
// user backing out. The extras the app sends (select_mode, max_select_size, max_select_count) are
// accepted and not needed. Needs a manifest entry to be started.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

public class PickerActivity extends Activity {

    /** The result code of a pick (dmcbig's PickerConfig.RESULT_CODE). */
    public static final int RESULT_CODE = 19901026;

    /** Test hook: path of the file the next pick returns; null makes the next pick a cancel. */
    public static volatile String nextPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = nextPick;
        nextPick = null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<Media> picked = new ArrayList<>();
            picked.add(new Media(path));
            setResult(RESULT_CODE, new Intent().putParcelableArrayListExtra("select_result", picked));
        }
        finish();
    }
}
