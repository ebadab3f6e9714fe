/*
 * Stand-in for the platform SDK's (com.zeus) reward video ad listener the game implements.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.entity.AdsInfo;

public interface IZeusRewardVideoAdListener {
    void onAdLoaded();

    void onAdShow(AdsInfo adsInfo);

    void onAdError(int code, String msg);

    void onAdClose(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onVideoPlayStart(AdsInfo adsInfo);

    void onVideoPlayFinish(AdsInfo adsInfo);

    void onAdReward(AdsInfo adsInfo);

    void onAdRewardFailed(AdsInfo adsInfo);
}
