/*
 * Stand-in for the platform SDK's (com.zeus) full-screen video ad a plugin builds.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IFullScreenVideoAd {
    void setAdListener(IFullScreenVideoAdListener listener);

    void load(OnAdLoadListener listener);

    boolean isReady();

    void show(String scene);

    void destroy();
}
