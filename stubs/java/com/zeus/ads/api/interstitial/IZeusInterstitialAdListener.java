/*
 * Stand-in for the platform SDK's (com.zeus) interstitial ad listener the game implements.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.entity.AdsInfo;

public interface IZeusInterstitialAdListener {
    void onAdLoaded();

    void onAdShow(AdsInfo adsInfo);

    void onAdError(int code, String msg);

    void onAdClose(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);
}
