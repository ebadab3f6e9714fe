/*
 * Stand-in for the Zeus SDK's channel pay analytics: recorded by ZeusAnalytics.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class ChannelPayAnalytics {

    public static void payAnalytics(String platform, String event, PayInfo payInfo, String detail) {
        ZeusAnalytics.getInstance().record("payAnalytics", platform, event,
                payInfo == null ? null : payInfo.getZeusOrderId(), detail);
    }
}
