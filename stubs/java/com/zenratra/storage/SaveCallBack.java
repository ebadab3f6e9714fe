/*
 * Stand-in for the cloud-save SDK's SaveCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

public interface SaveCallBack {
    void onSavedSuccess();

    void onSavedFailed(int error_code, String error_msg);
}
