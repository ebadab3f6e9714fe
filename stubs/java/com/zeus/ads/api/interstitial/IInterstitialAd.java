/*
 * Stand-in for the platform SDK's (com.zeus) interstitial ad a plugin builds.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener listener);

    void load(OnAdLoadListener listener);

    boolean isReady();

    void show(String scene, boolean isReward);

    void destroy();
}
