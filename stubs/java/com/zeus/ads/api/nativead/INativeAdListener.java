/*
 * Stand-in for the platform SDK's (com.zeus) native ad plugin listener (events from the ad network).
 */
package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.AdPlatform;

public interface INativeAdListener {
    void onAdShow(AdPlatform adPlatform, String posId);

    void onAdClick(AdPlatform adPlatform, String posId);

    void onAdClose(AdPlatform adPlatform, String posId);

    void onAdError(int code, String msg);
}
