/*
 * Stand-in for the sign-in SDK's AbnormalUserCallBack: the answer of YFAuthAgent.abnormalUser.
 */
package com.zenratra.auth.l;

public interface AbnormalUserCallBack {
    void onSuccess(int abnormalUser);

    void onFailed(int errorCode, String errorMsg);
}
