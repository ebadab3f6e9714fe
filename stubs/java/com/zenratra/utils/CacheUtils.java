/*
 * Stand-in for the maker's CacheUtils: the key/value store its SDKs share, kept in the app's
 * SharedPreferences file "zenratra_cache". Absent strings read as "".
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

    private static final String PREFS = "zenratra_cache";

    private static CacheUtils instance;

    private final SharedPreferences prefs;

    private CacheUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null without a Context. */
    public static synchronized CacheUtils get(Context context) {
        if (instance == null && context != null) {
            instance = new CacheUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
