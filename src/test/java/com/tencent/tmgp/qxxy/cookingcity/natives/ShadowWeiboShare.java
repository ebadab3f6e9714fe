/*
 * Replaces WeiboShare's one callback into C++ with NativeCalls.record, so a test can check the
 * share result under its key.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.WeiboShare, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.WeiboShare.class)
public class ShadowWeiboShare {

    /**
     * Element 0 holds is_success as passed, true or false.
     */
    @Implementation
    protected static void ShareImageToWeiboComplete(boolean is_success) {
        NativeCalls.record("WeiboShare.ShareImageToWeiboComplete", is_success);
    }
}
