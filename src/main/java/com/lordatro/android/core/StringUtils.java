/*
 * Blank means null, empty, or only the whitespace that String.trim removes; isNotBlank is the
 * negation.
 */
package com.lordatro.android.core;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
