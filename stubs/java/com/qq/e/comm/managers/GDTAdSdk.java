/*
 * Stand-in for the GDT ad SDK's GDTAdSdk: initWithoutStart keeps the app context and app id,
 * start() starts at once (fails without an app id). The ad stand-ins ask loadError() whether
 * they may serve an ad: the SDK must be started for the ad's own application, and the placement
 * id must be a GDT id (digits only). Codes: 2003 SDK not started, 4001 unknown placement id.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {

    private static Context sContext;
    private static String sAppId;
    private static boolean sStarted;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        sContext = context == null ? null : context.getApplicationContext();
        sAppId = appId;
        sStarted = false;
    }

    public static void start(OnStartListener listener) {
        if (sContext == null || TextUtils.isEmpty(sAppId)) {
            sStarted = false;
            if (listener != null) {
                listener.onStartFailed(new IllegalStateException("GDTAdSdk.initWithoutStart needs a context and an app id"));
            }
            return;
        }
        sStarted = true;
        if (listener != null) {
            listener.onStartSuccess();
        }
    }

    /** Stand-in helper for the ad classes: null when an ad can be served, else the error. */
    public static AdError loadError(Context adContext, String posId) {
        if (!sStarted || adContext == null || adContext.getApplicationContext() != sContext) {
            return new AdError(2003, "GDT SDK is not started");
        }
        if (TextUtils.isEmpty(posId) || !TextUtils.isDigitsOnly(posId)) {
            return new AdError(4001, "unknown posId: " + posId);
        }
        return null;
    }
}
