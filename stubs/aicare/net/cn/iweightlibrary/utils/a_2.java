// Stand-in for the aicare iWeight scale SDK's log helper (a vendor AAR, not in any registry; the
// SDK itself is obfuscated and the app calls it by this name).
package aicare.net.cn.iweightlibrary.utils;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Info-level log line. */
    public static void c(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
