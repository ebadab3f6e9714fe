/*
 * Stand-in for the Weibo SDK's WBAPIFactory: makes the app's Weibo API object.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new WBAPIImpl();
    }
}
