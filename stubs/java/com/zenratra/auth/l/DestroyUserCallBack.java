/*
 * Stand-in for the sign-in SDK's DestroyUserCallBack: the answer of YFAuthAgent.destroyUser.
 */
package com.zenratra.auth.l;

public interface DestroyUserCallBack {
    void onDestroySuccess();

    void onDestroyFailed(String errorMsg);
}
