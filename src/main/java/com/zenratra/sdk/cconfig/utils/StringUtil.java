/*
 * Two static null-safe checks; isNotBlank is defined as the negation of isBlank, so the two always
 * give opposite answers.
 */
package com.zenratra.sdk.cconfig.utils;

public class StringUtil {

    /**
     * true for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
