/*
 * Only null and a length of zero count as empty; " " does not.
 */
package com.fensato.www.lib.util.common;

public class StringUtil {

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
