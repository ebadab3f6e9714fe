/*
 * Stand-in for YSDK's shell log: writes to android.util.Log.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

public class YsdkLog {

    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }
}
