/*
 * Replaces YunbuPurchaseManager's callbacks into C++ with NativeCalls.record under the key
 * "YunbuPurchaseManager.<method>". The values are passed as they arrive. JSON stays a raw string,
 * and prices stay strings, so a test compares exact text.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.YunbuPurchaseManager, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.YunbuPurchaseManager.class)
public class ShadowYunbuPurchaseManager {

    @Implementation
    protected static void checkPurchaseCurrencyComplete(String currCode) {
        NativeCalls.record("YunbuPurchaseManager.checkPurchaseCurrencyComplete", currCode);
    }

    /**
     * Recorded as [id, pri]. The price is a string, so a test matches its exact text.
     */
    @Implementation
    protected static void checkPurchaseItemPrice(String id, String pri) {
        NativeCalls.record("YunbuPurchaseManager.checkPurchaseItemPrice", id, pri);
    }

    /**
     * The seven fields keep this order: 0 purchaseStatus, 1 productId, 2 orderId, 3 zeusOrderId, 4
     * channelOrderId, 5 productName, 6 developerPayload.
     */
    @Implementation
    protected static void purchaseItemComplete(int purchaseStatus, String productId, String orderId, String zeusOrderId, String channelOrderId, String productName, String developerPayload) {
        NativeCalls.record("YunbuPurchaseManager.purchaseItemComplete", purchaseStatus, productId, orderId, zeusOrderId, channelOrderId, productName, developerPayload);
    }

    /**
     * The JSON is not parsed here. A test gets back the very string passed in.
     */
    @Implementation
    protected static void queryPurchasesInAppCallback(String json) {
        NativeCalls.record("YunbuPurchaseManager.queryPurchasesInAppCallback", json);
    }

    @Implementation
    protected static void queryPurchasesSubsCallback(String json) {
        NativeCalls.record("YunbuPurchaseManager.queryPurchasesSubsCallback", json);
    }

    /**
     * Element 0 is the flag, 1 is productId and 2 is errorMsg, which is recorded even when success
     * is true.
     */
    @Implementation
    protected static void verifyPurchaseUtilComplete(boolean success, String productId, String errorMsg) {
        NativeCalls.record("YunbuPurchaseManager.verifyPurchaseUtilComplete", success, productId, errorMsg);
    }

    @Implementation
    protected static void checkMissingPurchaseComplete(int index, String productId, String productType) {
        NativeCalls.record("YunbuPurchaseManager.checkMissingPurchaseComplete", index, productId, productType);
    }

    /**
     * The same name exists in ShadowGameCDKey. The "YunbuPurchaseManager." prefix keeps the two
     * entries under different keys.
     */
    @Implementation
    protected static void useCDKeyFailedCallBack(String errmsg, int errcode) {
        NativeCalls.record("YunbuPurchaseManager.useCDKeyFailedCallBack", errmsg, errcode);
    }

    /**
     * The key repeats the method name exactly as it is spelled here.
     */
    @Implementation
    protected static void useCDKeySuccesssCallBack(String productId) {
        NativeCalls.record("YunbuPurchaseManager.useCDKeySuccesssCallBack", productId);
    }
}
