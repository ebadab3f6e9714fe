/*
 * Under Robolectric, replaces AnalyticsManager's one callback into C++ with a call to
 * NativeCalls.record. A test finds it by passing the key
 * "AnalyticsManager.HandleAdjustCampaignCallback" to NativeCalls.of or NativeCalls.last.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.AnalyticsManager, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.AnalyticsManager.class)
public class ShadowAnalyticsManager {

    @Implementation
    protected static void HandleAdjustCampaignCallback(String json) {
        NativeCalls.record("AnalyticsManager.HandleAdjustCampaignCallback", json);
    }
}
