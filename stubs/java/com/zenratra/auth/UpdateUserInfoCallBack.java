/*
 * Stand-in for the sign-in SDK's UpdateUserInfoCallBack: the answer of YFAuthAgent.updateUserInfo.
 */
package com.zenratra.auth;

public interface UpdateUserInfoCallBack {
    void onUpdateFailed(String errorMsg);

    void onUpdateSuccess();
}
