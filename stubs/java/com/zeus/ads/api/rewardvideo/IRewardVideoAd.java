/*
 * Stand-in for the platform SDK's (com.zeus) reward video ad a plugin builds.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {
    void setAdListener(IRewardVideoAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(String scene);

    void destroy();
}
