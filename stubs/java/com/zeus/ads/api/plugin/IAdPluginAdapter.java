/*
 * Stand-in for the platform SDK's (com.zeus) ad plugin base: an ad network plugin is created by
 * class name, inited, asked isSupport(type) and then builds ads with the create* factories (null
 * when it cannot).
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    public abstract void init(Context context, AdInitParams params);

    public abstract boolean isSupport(AdType type);

    public abstract ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String title, String desc);

    public abstract IBannerAd createBannerAd(Activity activity, String posId, ViewGroup container);

    public abstract IInterstitialAd createInterstitialAd(Activity activity, String posId);

    public abstract IInterstitialAd createNativeInterstitialAd(Activity activity, String posId);

    public abstract IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId);

    public abstract IRewardVideoAd createRewardVideoAd(Activity activity, String posId);

    public abstract INativeAd createNativeAd(Activity activity, String posId, int imgWidth, int imgHeight);

    public abstract void destroy();
}
