/*
 * Exposes two static hooks: one throws a RuntimeException on purpose to test crash reporting, and
 * one writes verbose-level text to BuglyLog under the "Bugly" tag.
 */
package com.dalnezo.playcity.bridge.sdk.bugly;

import com.tencent.bugly.crashreport.BuglyLog;

public final class AndroidBridgeBugly {

    private static final String TAG = "Bugly";

    public static void forceCrash()
    {
        throw new RuntimeException("Test Crash With Bugly");
    }

    public static void log(final String str)
    {
        BuglyLog.v(TAG, str);
    }
}
