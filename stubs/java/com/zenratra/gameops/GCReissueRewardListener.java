/*
 * Stand-in for the reward SDK's GCReissueRewardListener: the answer of YFGameCode.reissueReward.
 */
package com.zenratra.gameops;

public interface GCReissueRewardListener {
    void onCompleted(int[] rewardIds);

    void onError(int[] rewardIds, int errCode, String errMsg);
}
