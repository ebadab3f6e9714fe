/*
 * Replaces YFDatabaseManager's result callbacks into C++ with NativeCalls.record under the key
 * "YFDatabaseManager.<method>". Success callbacks take no arguments, and failures carry an error
 * message. The argument order differs between methods, so a test must index each key by its own
 * signature.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.YFDatabaseManager, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.YFDatabaseManager.class)
public class ShadowYFDatabaseManager {

    /**
     * Takes no arguments, so record receives only the key. A test can check that the call
     * happened, but nothing more.
     */
    @Implementation
    protected static void SetYiFanLabelToCloudSuccessCallBack() {
        NativeCalls.record("YFDatabaseManager.SetYiFanLabelToCloudSuccessCallBack");
    }

    /**
     * The code comes before the message here, unlike most failure callbacks in these shadows, so
     * element 0 is errorCode and element 1 is error_msg.
     */
    @Implementation
    protected static void SetYiFanLabelToCloudFailedCallBack(int errorCode, String error_msg) {
        NativeCalls.record("YFDatabaseManager.SetYiFanLabelToCloudFailedCallBack", errorCode, error_msg);
    }

    @Implementation
    protected static void SaveYiFansStorageSuccessCallBack() {
        NativeCalls.record("YFDatabaseManager.SaveYiFansStorageSuccessCallBack");
    }

    @Implementation
    protected static void SaveYiFansStorageFailedCallBack(String error_msg) {
        NativeCalls.record("YFDatabaseManager.SaveYiFansStorageFailedCallBack", error_msg);
    }

    /**
     * Recorded as [type, errorCode, error_msg]; error_msg is at element 2.
     */
    @Implementation
    protected static void CheckYiFanRecordCallback(int type, int errorCode, String error_msg) {
        NativeCalls.record("YFDatabaseManager.CheckYiFanRecordCallback", type, errorCode, error_msg);
    }

    @Implementation
    protected static void UpdateYiFanRecordSuccessCallBack() {
        NativeCalls.record("YFDatabaseManager.UpdateYiFanRecordSuccessCallBack");
    }

    /**
     * Only the message is recorded, at element 0, with no code.
     */
    @Implementation
    protected static void UpdateYiFanRecordFailedCallBack(String error_msg) {
        NativeCalls.record("YFDatabaseManager.UpdateYiFanRecordFailedCallBack", error_msg);
    }
}
