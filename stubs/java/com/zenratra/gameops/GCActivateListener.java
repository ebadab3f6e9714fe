/*
 * Stand-in for the gift-code SDK's GCActivateListener: the answer of YFGameCode.activate (the code
 * first, then the error code and message on failure).
 */
package com.zenratra.gameops;

public interface GCActivateListener {
    void onCompleted(String cdKey);

    void onError(String cdKey, int code, String msg);
}
