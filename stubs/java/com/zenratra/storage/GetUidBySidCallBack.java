/*
 * Stand-in for the cloud-save SDK's GetUidBySidCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

public interface GetUidBySidCallBack {
    void onSucess(String userId);

    void onFailed(int errorCode, String errorMsg);
}
