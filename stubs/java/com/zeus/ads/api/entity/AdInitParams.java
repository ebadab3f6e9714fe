/*
 * Stand-in for the platform SDK's (com.zeus) AdInitParams: what an ad plugin's init() gets (the
 * ad network's app id).
 */
package com.zeus.ads.api.entity;

public class AdInitParams {

    private final String mAppId;

    public AdInitParams(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public String toString() {
        return "AdInitParams{appId=" + mAppId + "}";
    }
}
