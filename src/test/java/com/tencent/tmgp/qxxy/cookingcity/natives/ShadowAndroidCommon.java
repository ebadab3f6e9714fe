/*
 * Under Robolectric, swaps the four AndroidCommon entry points into C++ for calls to
 * NativeCalls.record, so a test can read each call back by its key. Keys carry only the simple
 * class name, not the com.dalnezo package, while @Implements names the full class.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of com.dalnezo.playcity.bridge.AndroidCommon, for the C++ side that a test or the launcher plays.
 */
@Implements(com.dalnezo.playcity.bridge.AndroidCommon.class)
public class ShadowAndroidCommon {

    @Implementation
    protected static void DevToFile(String msg) {
        NativeCalls.record("AndroidCommon.DevToFile", msg);
    }

    @Implementation
    protected static void InfoToFile(String msg) {
        NativeCalls.record("AndroidCommon.InfoToFile", msg);
    }

    @Implementation
    protected static void CallbackCPPFunction(int callbackId, String params) {
        NativeCalls.record("AndroidCommon.CallbackCPPFunction", callbackId, params);
    }

    @Implementation
    protected static void DispatchEvent(String name, String message) {
        NativeCalls.record("AndroidCommon.DispatchEvent", name, message);
    }
}
