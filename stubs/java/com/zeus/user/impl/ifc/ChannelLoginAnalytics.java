/*
 * Stand-in for the Zeus SDK's channel login analytics: recorded by ZeusAnalytics.
 */
package com.zeus.user.impl.ifc;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;

public class ChannelLoginAnalytics {

    public static void loginAnalytics(LoginEvent event) {
        ZeusAnalytics.getInstance().record("loginAnalytics", event.getEvent(), event.getUserId(), event.getDetail());
    }
}
