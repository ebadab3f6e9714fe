/*
 * Stand-in for the data-collection SDK's AcquInitCallBack: the answer of YFDataAgent.init.
 */
package com.zenratra.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitFailed(String errorMsg);

    void onInitSuccess();
}
