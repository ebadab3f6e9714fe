/*
 * Stand-in for the platform SDK's (com.zeus) DimensUtils: dp/px conversion with the context's
 * display density.
 */
package com.zeus.ads.api.utils;

import android.content.Context;

public class DimensUtils {

    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
