/*
 * Stand-in for the remote-config SDK's ConfigStatusChangedListener: told when a fetch finishes and
 * when fetched values become active.
 */
package com.zenratra.sdk.cconfig.listener;

public interface ConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
