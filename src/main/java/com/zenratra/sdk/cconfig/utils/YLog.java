/*
 * Debug log switch: d writes to Android's log under one fixed tag only after setDebug(true).
 */
package com.zenratra.sdk.cconfig.utils;

import android.util.Log;

/**
 * 默认关闭Log
 */
public class YLog {
    static boolean isDebug = false;
    static final String TAG = "YF_CConfig";

    public static void setDebug(boolean isDebug) {
        YLog.isDebug = isDebug;
    }

    public static void d(String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
