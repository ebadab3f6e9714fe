/*
 * Stand-in for the social SDK's SocialLoginCallBack: the answer of a social sign-in.
 */
package com.zenratra.social;

import com.zenratra.auth.m.SType;

public interface SocialLoginCallBack {
    void onSuccess(SocialAccount socialAccount);

    void onCancel(SType sType);

    void onFailed(SType sType, int errorId, String errorMessage);
}
