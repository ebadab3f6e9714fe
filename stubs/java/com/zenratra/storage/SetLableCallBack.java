/*
 * Stand-in for the cloud-save SDK's SetLableCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

public interface SetLableCallBack {
    void onSavedSuccess(long time);

    void onSavedFailed(int error_code, String error_msg);
}
