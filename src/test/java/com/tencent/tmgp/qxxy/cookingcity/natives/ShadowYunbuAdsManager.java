/*
 * Replaces YunbuAdsManager's callbacks into C++ with NativeCalls.record. The three ad callbacks
 * share a (platform, result) pair of ints, and the exit callback takes none.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.YunbuAdsManager, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.YunbuAdsManager.class)
public class ShadowYunbuAdsManager {

    /**
     * Element 0 is nAdPlatform and element 1 is nResult, the same order the pop and gift callbacks
     * use.
     */
    @Implementation
    protected static void handleVideoAdCallback(int nAdPlatform, int nResult) {
        NativeCalls.record("YunbuAdsManager.handleVideoAdCallback", nAdPlatform, nResult);
    }

    /**
     * Takes no arguments, so only the key is recorded.
     */
    @Implementation
    protected static void gameExitComplete() {
        NativeCalls.record("YunbuAdsManager.gameExitComplete");
    }

    @Implementation
    protected static void handlePopAdCallback(int nAdPlatform, int nResult) {
        NativeCalls.record("YunbuAdsManager.handlePopAdCallback", nAdPlatform, nResult);
    }

    @Implementation
    protected static void handleGiftAdCallback(int nAdPlatform, int nResult) {
        NativeCalls.record("YunbuAdsManager.handleGiftAdCallback", nAdPlatform, nResult);
    }
}
