/*
 * Stand-in for the cloud-save SDK's QueryCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

public interface QueryCallBack {
    void onQueryFinished(GameStorage gameStorage);

    void onQueryFailed(int error_code, String error_msg);
}
