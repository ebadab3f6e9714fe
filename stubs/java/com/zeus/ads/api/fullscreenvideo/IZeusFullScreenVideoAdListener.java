/*
 * Stand-in for the platform SDK's (com.zeus) full-screen video ad listener the game implements.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.entity.AdsInfo;

public interface IZeusFullScreenVideoAdListener {
    void onAdLoaded();

    void onAdShow(AdsInfo adsInfo);

    void onAdError(int code, String msg);

    void onAdClose(AdsInfo adsInfo);

    void onAdClick(AdsInfo adsInfo);

    void onVideoPlayStart(AdsInfo adsInfo);

    void onVideoPlayFinish(AdsInfo adsInfo);
}
