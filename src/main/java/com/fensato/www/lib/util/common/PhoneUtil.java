/*
 * Checks form text against two fixed patterns. The five phone methods are aliases of isMobile and
 * all trim the input first; isValidInput does not trim.
 */
package com.fensato.www.lib.util.common;

import java.util.regex.Pattern;

/**
 * Input checks of the login and address forms. ValidateUtil delegates here.
 */
public class PhoneUtil {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Characters allowed in a password: letters and digits (the empty string passes). */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("^[A-Za-z0-9]*$");

    public static boolean isMobile(String phone) {
        // Surrounding spaces are trimmed away, but a country prefix such as +86 or any inner space
        // makes the match fail.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isValid(String phone) {
        return isMobile(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobile(phone);
    }

    /**
     * Whether text typed into a password field is allowed; used by input filters, which pass the
     * inserted chunk (empty when characters are deleted).
     */
    public static boolean isValidInput(String text) {
        // "abc123" and "" pass, while "ab c" or "a_b" fail, so a filter using this rejects any
        // chunk holding such a character.
        return text != null && PASSWORD_CHARS.matcher(text).matches();
    }
}
