/*
 * Stand-in for the platform SDK's (com.zeus) full-screen video facade: builds the position's ad
 * through the ad plugin (AdPluginManager) and hands each plugin event to the game's listener with
 * an AdsInfo of the plugin's platform. Plugin calls run on the main thread (at once when called
 * there). Without an ad (no activity, settings or plugin support, or destroyed) load() and show()
 * answer onAdError(-1, ...) and isReady() is false.
 */
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.AdPluginManager;
import com.zeus.core.impl.ZeusSDK;

public class ZeusFullScreenVideoAd {

    private final String mPosition;
    private IFullScreenVideoAd mAd;
    private IZeusFullScreenVideoAdListener mListener;

    public ZeusFullScreenVideoAd(Activity activity, String position) {
        mPosition = position;
        AdPluginManager.Slot slot = AdPluginManager.findSlot(activity, position, AdType.FULLSCREEN_VIDEO);
        if (slot != null) {
            mAd = slot.plugin.createFullScreenVideoAd(activity, slot.posId);
        }
        if (mAd != null) {
            mAd.setAdListener(new IFullScreenVideoAdListener() {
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
                public void onVideoPlayStart(AdPlatform adPlatform, String posId) {
                    if (mListener != null) mListener.onVideoPlayStart(new AdsInfo(adPlatform));
                }

                @Override
                public void onVideoPlayFinish(AdPlatform adPlatform, String posId) {
                    if (mListener != null) mListener.onVideoPlayFinish(new AdsInfo(adPlatform));
                }
            });
        }
    }

    public void setAdListener(IZeusFullScreenVideoAdListener listener) {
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
        IFullScreenVideoAd ad = mAd;
        return ad != null && ad.isReady();
    }

    public void show() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd == null) {
                noAd();
                return;
            }
            mAd.show(mPosition);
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
        if (mListener != null) mListener.onAdError(-1, "no full-screen video ad for " + mPosition);
    }
}
