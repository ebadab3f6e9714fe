/*
 * Stand-in for YSDK's crash-report listener (extra data for a crash report).
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
