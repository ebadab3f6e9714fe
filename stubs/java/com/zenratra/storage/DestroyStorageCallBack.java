/*
 * Stand-in for the cloud-save SDK's DestroyStorageCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

public interface DestroyStorageCallBack {
    void onDestroySuccess();

    void onDestroyFailed(int error_code, String error_msg);
}
