/*
 * Holds process-wide static state that the bridge classes share: the running activity, the
 * application, a preferences helper and a dev flag. It also declares the native entry points into
 * the C++ side. Calls through callbackCPPFunction and dispatchEvent are dropped silently until
 * setNativeEnabled has been called, so that call must come after the native library is ready.
 */
package com.dalnezo.playcity.bridge;

import android.app.Application;
import android.content.Context;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.SharedPreferencesUtil;

public final class AndroidCommon {

    private static boolean isNativeEnabled = false;

    public static boolean isDev = true;

    public static SharedPreferencesUtil shared;

    public static AppActivity appActivity;

    public static Application application;

    /**
     * Prefers the activity and falls back to the application, which is itself null if neither was
     * assigned.
     */
    public static Context getContext() {
        if (AndroidCommon.appActivity != null){
            return AndroidCommon.appActivity;
        }

        return application;
    }

    public static void setNativeEnabled() {
        isNativeEnabled = true;
    }

    public static boolean getNativeEnabled() {
        return isNativeEnabled;
    }

    public static native void DevToFile(String msg);

    public static native void InfoToFile(String msg);

    public static void callbackCPPFunction(int callbackId, String params) {
        if (isNativeEnabled) {
            CallbackCPPFunction(callbackId, params);
        }
    }

    public static native void CallbackCPPFunction(int callbackId, String params);

    public static void dispatchEvent(String name, String message) {
        if (isNativeEnabled) {
            DispatchEvent(name, message);
        }
    }

    public static native void DispatchEvent(String name, String message);
}
