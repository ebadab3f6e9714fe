/*
 * Stand-in for the gift-code SDK's GCQueryListener: the answer of YFGameCode.query.
 */
package com.zenratra.gameops;

public interface GCQueryListener {
    void onCompleted(GameCode info);

    void onFailed(int error_code, String error_msg);
}
