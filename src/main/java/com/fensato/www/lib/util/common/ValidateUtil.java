/*
 * Forwards the checks to PhoneUtil; the password check is PhoneUtil.isValidInput, whatever rules
 * that applies.
 */
package com.fensato.www.lib.util.common;

/** Login form checks; {@link PhoneUtil} does the work. */
public class ValidateUtil {

    public static boolean isMobile(String phone) {
        return PhoneUtil.isMobile(phone);
    }

    public static boolean isValidPassword(String text) {
        return PhoneUtil.isValidInput(text);
    }
}
