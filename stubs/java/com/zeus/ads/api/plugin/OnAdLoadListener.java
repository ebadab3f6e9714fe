/*
 * Stand-in for the platform SDK's (com.zeus) ad load listener: the answer to one plugin load().
 */
package com.zeus.ads.api.plugin;

public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(int code, String msg);
}
