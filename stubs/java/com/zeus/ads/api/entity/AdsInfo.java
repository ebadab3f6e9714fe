/*
 * Stand-in for the platform SDK's (com.zeus) AdsInfo: which ad platform an ad event came from.
 */
package com.zeus.ads.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;

public class AdsInfo {

    private final AdPlatform mAdPlatform;

    public AdsInfo(AdPlatform adPlatform) {
        mAdPlatform = adPlatform;
    }

    public AdPlatform getAdPlatform() {
        return mAdPlatform;
    }

    @Override
    public String toString() {
        return "AdsInfo{adPlatform=" + mAdPlatform + "}";
    }
}
