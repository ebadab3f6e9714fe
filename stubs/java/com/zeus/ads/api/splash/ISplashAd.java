/*
 * Stand-in for the platform SDK's (com.zeus) splash ad a plugin builds.
 */
package com.zeus.ads.api.splash;

public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    void show(String scene);

    void destroy();
}
