/*
 * Stand-in for the reward SDK's GCQueryRewardListener: the answer of YFGameCode.queryReward.
 */
package com.zenratra.gameops;

import java.util.ArrayList;

public interface GCQueryRewardListener {
    void onCompleted(ArrayList<GameReward> rewards);

    void onFailed(int errCode, String errMsg);
}
