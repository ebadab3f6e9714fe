/*
 * Stand-in for the Zeus SDK's reward callback (share, market).
 */
package com.zeus.core.api.base;

public interface OnRewardCallback {
    void onReward(String taskInfo);
}
