/*
 * Stand-in for the maker's DLog: the SDKs' log, to android.util.Log; debug lines only when debug
 * is on, errors always.
 */
package com.zenratra.utils;

import android.util.Log;

public class DLog {

    private static final String TAG = "DLog";

    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
