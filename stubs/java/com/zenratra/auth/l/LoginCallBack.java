/*
 * Stand-in for the sign-in SDK's LoginCallBack: the answer of YFAuthAgent.loginWithUserid and
 * loginWithSocial.
 */
package com.zenratra.auth.l;

public interface LoginCallBack {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
