/*
 * Stand-in for the sign-in SDK's AuthUserCallBack: the answer of YFAuthAgent.createUserid and
 * registWithSocial.
 */
package com.zenratra.auth.l;

import com.zenratra.auth.m.YFAutoUser;

public interface AuthUserCallBack {
    void onSuccess(YFAutoUser user);

    void onFailed(int errorCode, String errorMsg);
}
