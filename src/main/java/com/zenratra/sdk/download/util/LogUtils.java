/*
 * Static logger, off by default, that prefixes each message with the calling source file and line.
 * Each level method checks isDebug, takes a stack trace, stores the caller's position in static
 * fields, then formats with createLog.
 */
package com.zenratra.sdk.download.util;

import android.util.Log;

/**
 * 默认关闭Log
 */

public class LogUtils {
    static boolean isDebug = false;
    static String tagStr = "SDK_DownLog";
    static String className;// 类名
    static String methodName;// 方法名
    static int lineNumber;// 行数


    public static void setDebug(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    public static void setLogTag(String tag) {
        LogUtils.tagStr = tag;
    }

    public static void w(String msg) {
        if (isDebuggable()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.w(tagStr, createLog(msg));
        }
    }

    public static void v(String msg) {
        if (isDebuggable()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.v(tagStr, createLog(msg));
        }
    }

    public static void i(String msg) {
        if (isDebuggable()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.i(tagStr, createLog(msg));
        }
    }

    public static void e(String msg) {
        if (isDebuggable()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.e(tagStr, createLog(msg));
        }
    }

    public static void d(String msg) {
        if (isDebuggable()) {
            getMethodNames(new Throwable().getStackTrace());
            Log.d(tagStr, createLog(msg));
        }
    }


    /**
     * Format example: "(DownloadUtil.java:53)==>:message".
     */
    private static String createLog(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(className);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append(")==>:");
        buffer.append(msg);
        return buffer.toString();
    }


    /**
     * Element 0 is the level method that built the Throwable, and element 1 is its caller;
     * methodName is stored but never printed.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * 是否允许Debug模式，在没有特殊指定情况下，返回false
     */
    public static boolean isDebuggable() {
        return isDebug;
    }
}
