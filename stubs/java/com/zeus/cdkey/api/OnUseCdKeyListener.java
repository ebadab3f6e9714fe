/*
 * Stand-in for the Zeus SDK's gift-code (CD key) answer.
 */
package com.zeus.cdkey.api;

public interface OnUseCdKeyListener {
    void onFailed(int errorCode, String errorMsg);

    void onSuccess(String rewardIds);
}
