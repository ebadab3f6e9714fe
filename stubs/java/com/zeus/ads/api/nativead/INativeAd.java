/*
 * Stand-in for the platform SDK's (com.zeus) native ad a plugin builds.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface INativeAd {
    void setAdListener(INativeAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
