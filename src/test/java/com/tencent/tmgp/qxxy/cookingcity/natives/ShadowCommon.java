/*
 * Replaces each Common callback into C++ with NativeCalls.record under the key "Common.<method>",
 * with the arguments in declaration order. YingWXEntryActivityTest reads these back, for example
 * NativeCalls.last("Common.ShareImageToWeixinComplete")[0] for a share's result.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.Common, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.Common.class)
public class ShadowCommon {

    @Implementation
    protected static void HandleSignInWithGoogleServicesComplete(boolean success, String message, int code) {
        NativeCalls.record("Common.HandleSignInWithGoogleServicesComplete", success, message, code);
    }

    @Implementation
    protected static void HandleSignOutWithGoogleServicesComplete(boolean success, String message) {
        NativeCalls.record("Common.HandleSignOutWithGoogleServicesComplete", success, message);
    }

    @Implementation
    protected static void HandleGetStringFromClipboard(String copyTxt) {
        NativeCalls.record("Common.HandleGetStringFromClipboard", copyTxt);
    }

    @Implementation
    protected static void HandleAndroidScreenOrientation(int orientation) {
        NativeCalls.record("Common.HandleAndroidScreenOrientation", orientation);
    }

    @Implementation
    protected static void saveImageToGalleryComplete(boolean bSave) {
        NativeCalls.record("Common.saveImageToGalleryComplete", bSave);
    }

    /**
     * Element 0 is the success flag. The WeChat tests expect it to be true only for ERR_OK, and
     * expect no entry at all when WeChat is not installed.
     */
    @Implementation
    protected static void ShareImageToWeixinComplete(boolean success) {
        NativeCalls.record("Common.ShareImageToWeixinComplete", success);
    }

    /**
     * The message comes first and the code second, so a test reads the code at element 1.
     */
    @Implementation
    protected static void LoginChannelFailedCallBack(String message, int code) {
        NativeCalls.record("Common.LoginChannelFailedCallBack", message, code);
    }

    @Implementation
    protected static void LoginChannelSuccessCallBack(String userInfo) {
        NativeCalls.record("Common.LoginChannelSuccessCallBack", userInfo);
    }

    @Implementation
    protected static void LoginChannelSwitchUserAccount(String userInfo) {
        NativeCalls.record("Common.LoginChannelSwitchUserAccount", userInfo);
    }
}
