/*
 * Replaces NotificationManager's one callback into C++ with NativeCalls.record under the key
 * "NotificationManager.notificationEnterGame".
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.NotificationManager, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.NotificationManager.class)
public class ShadowNotificationManager {

    /**
     * The int id is the only recorded value, at element 0.
     */
    @Implementation
    protected static void notificationEnterGame(int id) {
        NativeCalls.record("NotificationManager.notificationEnterGame", id);
    }
}
