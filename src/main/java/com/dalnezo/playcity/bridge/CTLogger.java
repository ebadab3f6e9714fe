/*
 * Writes log lines to Logcat under one tag. Once setEnabled has been called, lines also go to
 * native log files, and dev lines are written to file only while AndroidCommon.isDev is set. Event
 * lines are additionally passed to AndroidBridgeBugly.log.
 */
package com.dalnezo.playcity.bridge;

import android.util.Log;

import com.dalnezo.playcity.bridge.sdk.bugly.AndroidBridgeBugly;

public final class CTLogger {

    private static boolean isEnabled = false;

    private static final int MAX_LENGTH = 512;

    private static final String TAG = "cocos2d-x debug info";

    public static void dev(String log) {
        if (AndroidCommon.isDev) {
            if (isEnabled) {
                // When file logging is on, truncation also shortens what Logcat receives: a
                // 600-character line shows as its first 512 characters in both.
                if (log.length() > MAX_LENGTH) {
                    log = log.substring(0,MAX_LENGTH);
                }
                AndroidCommon.DevToFile(log);
            }
            Log.i(TAG, log);
        } else {
            Log.i(TAG, log);
        }
    }

    public static void devWithTag(String tag, String content) {
        String log = "[" + tag + "]: " + content;
        dev(log);
    }

    public static void event(String log) {
        info(log);
        AndroidBridgeBugly.log(log);
    }

    public static void eventWithTag(String tag, String content) {
        String log = "[" + tag + "]: " + content;
        event(log);
    }

    public static void info(String log) {
        if (isEnabled) {
            if (log.length() > MAX_LENGTH) {
                log = log.substring(0,MAX_LENGTH);
            }
            AndroidCommon.InfoToFile(log);
        }
        Log.i(TAG, log);
    }

    public static void setEnabled() {
        isEnabled = true;
        info("[CTLogger-Android]: setEnable true");
    }

}
