/*
 * One static helper that passes the string to Md5Util; it keeps no state.
 */
package com.brasanix.mitao.upload.picker;

import com.fensato.www.lib.util.common.Md5Util;

/** Turns a string into a file name: its MD5 in hex, so the same input always gives the same name. */
class NameEncoder {

    static String encode(String text) {
        return Md5Util.md5(text);
    }
}
