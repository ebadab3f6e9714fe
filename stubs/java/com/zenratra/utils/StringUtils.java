/*
 * Stand-in for the maker's StringUtils.
 */
package com.zenratra.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
