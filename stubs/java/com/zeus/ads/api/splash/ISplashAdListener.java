/*
 * Stand-in for the platform SDK's (com.zeus) splash ad plugin listener (events from the ad network).
 */
package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.AdPlatform;

public interface ISplashAdListener {
    void onAdLoaded();

    void onAdClose(AdPlatform adPlatform, String posId);

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String posId);

    void onAdClick(AdPlatform adPlatform, String posId);
}
