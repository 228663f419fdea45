/*
 * Reads the first clipboard item as text and stores it when it holds "noteId="; a caller can also
 * ask for the clipboard to be cleared.
 */
package com.brasanix.mitao.utils.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Looks for a note link that was copied from a share page (it carries "noteId=") on the
 * clipboard, so that the app can open it once it starts: the link is kept under "paste_link" and
 * pasteStatus becomes 1.
 */
public class ClipboardLogin {
    /**
     * A static flag shared with other code; this class only ever sets it to 1.
     */
    public static int pasteStatus = 0;

    public static void checkClipboard(Context context, boolean clear) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        // Missing service, an empty clip or a non-text first item all return without any change.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        if (text.contains("noteId=")) {
            SharedPrefs.putString(context, "paste_link", text.trim());
            pasteStatus = 1;
            if (clear) {
                // Replaces the clip with empty text so a later check does not pick up the same
                // link again.
                manager.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }
    }
}
