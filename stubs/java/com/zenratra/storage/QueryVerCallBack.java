/*
 * Stand-in for the cloud-save SDK's QueryVerCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

public interface QueryVerCallBack {
    void onQueryVerFinished(long time);

    void onQueryVerFailed(int error_code, String error_msg);
}
