/*
 * Stand-in for the platform SDK's (com.zeus) full-screen video ad plugin listener (events from the ad network).
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IFullScreenVideoAdListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String posId);

    void onAdClick(AdPlatform adPlatform, String posId);

    void onAdClose(AdPlatform adPlatform, String posId);

    void onVideoPlayStart(AdPlatform adPlatform, String posId);

    void onVideoPlayFinish(AdPlatform adPlatform, String posId);
}
