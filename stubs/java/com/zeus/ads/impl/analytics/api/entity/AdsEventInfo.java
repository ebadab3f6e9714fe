/*
 * Stand-in for the platform SDK's (com.zeus) ad analytics event: name, scene, ad type, platform,
 * position id, message and reward flag.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

public class AdsEventInfo {

    private String mEventName;
    private String mScene;
    private AdType mAdType;
    private AdPlatform mAdPlat;
    private String mAdPosId;
    private String mMsg;
    private boolean mReward;

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getScene() {
        return mScene;
    }

    public void setScene(String scene) {
        mScene = scene;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public void setAdType(AdType adType) {
        mAdType = adType;
    }

    public AdPlatform getAdPlat() {
        return mAdPlat;
    }

    public void setAdPlat(AdPlatform adPlat) {
        mAdPlat = adPlat;
    }

    public String getAdPosId() {
        return mAdPosId;
    }

    public void setAdPosId(String adPosId) {
        mAdPosId = adPosId;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public boolean isReward() {
        return mReward;
    }

    public void setReward(boolean reward) {
        mReward = reward;
    }

    @Override
    public String toString() {
        return "AdsEventInfo{eventName=" + mEventName + ", scene=" + mScene + ", adType=" + mAdType
                + ", adPlat=" + mAdPlat + ", adPosId=" + mAdPosId + ", msg=" + mMsg + ", reward=" + mReward + "}";
    }
}
