/*
 * Replaces GameCDKey's result callbacks into C++ with NativeCalls.record under the key
 * "GameCDKey.<method>". Each request kind has a success callback and a failure callback. Every
 * failure carries (msg, code), so a test finds the code at element 1.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.GameCDKey, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.GameCDKey.class)
public class ShadowGameCDKey {

    @Implementation
    protected static void useCDKeySuccessCallBack(String content) {
        NativeCalls.record("GameCDKey.useCDKeySuccessCallBack", content);
    }

    /**
     * ShadowYunbuPurchaseManager has a method with the same name. Only the class prefix in the key
     * keeps the two apart, so a lookup here must start with "GameCDKey.".
     */
    @Implementation
    protected static void useCDKeyFailedCallBack(String msg, int code) {
        NativeCalls.record("GameCDKey.useCDKeyFailedCallBack", msg, code);
    }

    /**
     * Recorded as [cdKey, content, type], the order in which a test indexes them.
     */
    @Implementation
    protected static void queryCDKeySuccessCallBack(String cdKey, String content, String type) {
        NativeCalls.record("GameCDKey.queryCDKeySuccessCallBack", cdKey, content, type);
    }

    @Implementation
    protected static void queryCDKeyFailedCallBack(String msg, int code) {
        NativeCalls.record("GameCDKey.queryCDKeyFailedCallBack", msg, code);
    }

    @Implementation
    protected static void queryOperationRewardsSuccessCallBack(String data) {
        NativeCalls.record("GameCDKey.queryOperationRewardsSuccessCallBack", data);
    }

    @Implementation
    protected static void queryOperationRewardsFailedCallBack(String msg, int code) {
        NativeCalls.record("GameCDKey.queryOperationRewardsFailedCallBack", msg, code);
    }

    /**
     * rewardIds is passed on as the single string it arrives as, without being split.
     */
    @Implementation
    protected static void redeemOperationRewardsSuccessCallBack(String rewardIds) {
        NativeCalls.record("GameCDKey.redeemOperationRewardsSuccessCallBack", rewardIds);
    }

    @Implementation
    protected static void redeemOperationRewardsFailedCallBack(String msg, int code) {
        NativeCalls.record("GameCDKey.redeemOperationRewardsFailedCallBack", msg, code);
    }
}
