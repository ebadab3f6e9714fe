/*
 * Stand-in for the cloud-save SDK's SyncCallBack: the answer of one YFStorageAgent call.
 */
package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

public interface SyncCallBack {
    void onSyncFailed(int error_code, String error_msg);

    void onSyncSuccess(int code, GameStorage cachedStorage, GameStorage remoteStorage);
}
