/*
 * Stand-in for the platform SDK's (com.zeus) interstitial facade: builds the position's ad
 * through the ad plugin (AdPluginManager), an interstitial or a native interstitial as the
 * settings say, and hands each plugin event to the game's listener with an AdsInfo of the
 * plugin's platform (this listener has no reward events: those are only logged). Plugin calls run
 * on the main thread (at once when called there); show() is a plain (not reward) show. Without an
 * ad (no activity, settings or plugin support, or destroyed) load() and show() answer
 * onAdError(-1, ...) and isReady() is false.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.AdPluginManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class ZeusInterstitialAd {

    private static final String TAG = "ZeusInterstitialAd";

    private final String mPosition;
    private IInterstitialAd mAd;
    private IZeusInterstitialAdListener mListener;

    public ZeusInterstitialAd(Activity activity, String position) {
        mPosition = position;
        AdPluginManager.Slot slot = AdPluginManager.findSlot(activity, position, AdType.INTERSTITIAL, AdType.NATIVE_INTERSTITIAL);
        if (slot != null) {
            mAd = slot.type == AdType.NATIVE_INTERSTITIAL
                    ? slot.plugin.createNativeInterstitialAd(activity, slot.posId)
                    : slot.plugin.createInterstitialAd(activity, slot.posId);
        }
        if (mAd != null) {
            mAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdError(int code, String msg) {
                    if (mListener != null) mListener.onAdError(code, msg);
                }

                @Override
                public void onAdShow(AdPlatform adPlatform, String posId) {
                    if (mListener != null) mListener.onAdShow(new AdsInfo(adPlatform));
                }

                @Override
                public void onAdClick(AdPlatform adPlatform, String posId) {
                    if (mListener != null) mListener.onAdClick(new AdsInfo(adPlatform));
                }

                @Override
                public void onAdClose(AdPlatform adPlatform, String posId) {
                    if (mListener != null) mListener.onAdClose(new AdsInfo(adPlatform));
                }

                @Override
                public void onAdReward(AdPlatform adPlatform, String posId) {
                    LogUtils.d(TAG, "[interstitial reward] " + mPosition);
                }

                @Override
                public void onAdRewardFailed(AdPlatform adPlatform, String posId) {
                    LogUtils.d(TAG, "[interstitial reward failed] " + mPosition);
                }
            });
        }
    }

    public void setAdListener(IZeusInterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd == null) {
                noAd();
                return;
            }
            mAd.load(new OnAdLoadListener() {
                @Override
                public void onAdLoaded() {
                    if (mListener != null) mListener.onAdLoaded();
                }

                @Override
                public void onAdError(int code, String msg) {
                    if (mListener != null) mListener.onAdError(code, msg);
                }
            });
        });
    }

    public boolean isReady() {
        IInterstitialAd ad = mAd;
        return ad != null && ad.isReady();
    }

    public void show() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd == null) {
                noAd();
                return;
            }
            mAd.show(mPosition, false);
        });
    }

    public void destroy() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
        });
    }

    private void noAd() {
        if (mListener != null) mListener.onAdError(-1, "no interstitial ad for " + mPosition);
    }
}
