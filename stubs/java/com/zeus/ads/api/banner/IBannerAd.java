/*
 * Stand-in for the platform SDK's (com.zeus) banner ad a plugin builds.
 */
package com.zeus.ads.api.banner;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void show(String scene);

    void hide();

    void destroy();
}
