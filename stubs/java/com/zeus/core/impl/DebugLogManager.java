/*
 * Stand-in for the Zeus SDK's debug log: writes each entry to the log.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

public class DebugLogManager {
    private static final String TAG = "ZeusDebugLog";

    public static void log(LogType type, LogResult result, String msg) {
        LogUtils.i(TAG, "[" + type + "][" + result + "] " + msg);
    }
}
