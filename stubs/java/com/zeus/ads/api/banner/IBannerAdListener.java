/*
 * Stand-in for the platform SDK's (com.zeus) banner ad plugin listener (events from the ad network).
 */
package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IBannerAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String posId);

    void onAdClick(AdPlatform adPlatform, String posId);

    void onAdClose(AdPlatform adPlatform, String posId);
}
