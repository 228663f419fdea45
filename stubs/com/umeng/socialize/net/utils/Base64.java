// Stand-in for Umeng Share's net.utils.Base64 (not served by any registry): standard Base64
// decoding, done by android.util.Base64.
package com.umeng.socialize.net.utils;

public final class Base64 {

    private Base64() {
    }

    /** Decodes standard Base64 text (line breaks allowed); null gives null. */
    public static byte[] decodeBase64(String base64) {
        return base64 == null ? null : android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
    }
}
