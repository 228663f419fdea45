/*
 * Hashes text with the platform MD5 digest and writes the 16 result bytes as hex, two digits per
 * byte; encode is another name for md5.
 */
package com.fensato.www.lib.util.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits; null stays null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension. Byte 0xA5 is -91; shifting it right by 4 gives
                // 0xFFFFFFFA, and & 0xF leaves 0xA, printed as 'a'. forDigit yields lower-case
                // letters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return md5(text);
    }
}
