/*
 * Stand-in for the platform SDK's (com.zeus) ad analytics: adEvent() logs each ad event and keeps
 * it in memory; tests read them with getEvents() and start over with clearEvents().
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ZeusAdsAnalytics {

    private static final String TAG = "ZeusAdsAnalytics";
    private static final List<AdsEventInfo> sEvents = new ArrayList<>();

    public static void adEvent(AdsEventInfo info) {
        if (info == null) {
            return;
        }
        synchronized (sEvents) {
            sEvents.add(info);
        }
        LogUtils.d(TAG, "[ad event] " + info);
    }

    public static List<AdsEventInfo> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void clearEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}
