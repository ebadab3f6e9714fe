/*
 * Stand-in for the platform SDK's (com.zeus) ad platform enum: the ad network a plugin serves;
 * getValue() is the name the game maps by suffix (Common.GetAdPlatformType).
 */
package com.zeus.ads.api.plugin;

public enum AdPlatform {
    GDT_AD("adgdt");

    private final String mValue;

    AdPlatform(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
