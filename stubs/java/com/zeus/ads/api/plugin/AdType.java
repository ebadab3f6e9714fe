/*
 * Stand-in for the platform SDK's (com.zeus) ad type enum. VIDEO is the reward video.
 */
package com.zeus.ads.api.plugin;

public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    VIDEO,
    NATIVE,
    NATIVE_INTERSTITIAL,
    FULLSCREEN_VIDEO
}
