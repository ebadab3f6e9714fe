/*
 * Replaces YunbuRealNameAntiaddiction's one callback into C++ with NativeCalls.record, so a test
 * can see the certification result.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.YunbuRealNameAntiaddiction, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.YunbuRealNameAntiaddiction.class)
public class ShadowYunbuRealNameAntiaddiction {

    /**
     * Element 0 is the certification flag and element 1 is age, both recorded as passed.
     */
    @Implementation
    protected static void onRealNameCertification(boolean isRealNameCertification, int age) {
        NativeCalls.record("YunbuRealNameAntiaddiction.onRealNameCertification", isRealNameCertification, age);
    }
}
