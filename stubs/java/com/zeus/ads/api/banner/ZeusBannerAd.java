/*
 * Stand-in for the platform SDK's (com.zeus) banner facade: adds a full-width container at the
 * given gravity to the activity's content, builds the position's banner into it through the ad
 * plugin (AdPluginManager) and hands each plugin event to the game's listener with an AdsInfo of
 * the plugin's platform. Plugin calls run on the main thread (at once when called there). Without
 * an ad (no activity, settings or plugin support, or destroyed) show() answers onAdError(-1,
 * ...).
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.AdPluginManager;
import com.zeus.core.impl.ZeusSDK;

public class ZeusBannerAd {

    private final String mPosition;
    private FrameLayout mContainer;
    private IBannerAd mAd;
    private IZeusBannerAdListener mListener;

    public ZeusBannerAd(Activity activity, String position, BannerGravity gravity) {
        mPosition = position;
        AdPluginManager.Slot slot = AdPluginManager.findSlot(activity, position, AdType.BANNER);
        if (slot != null) {
            mContainer = new FrameLayout(activity);
            activity.addContentView(mContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity.gravity));
            mAd = slot.plugin.createBannerAd(activity, slot.posId, mContainer);
        }
        if (mAd != null) {
            mAd.setAdListener(new IBannerAdListener() {
                @Override
                public void onAdLoaded() {
                    if (mListener != null) mListener.onAdLoaded();
                }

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
            });
        } else {
            removeContainer();
        }
    }

    public void setAdListener(IZeusBannerAdListener listener) {
        mListener = listener;
    }

    public void show() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd == null) {
                if (mListener != null) mListener.onAdError(-1, "no banner ad for " + mPosition);
                return;
            }
            mAd.show(mPosition);
        });
    }

    public void hide() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd != null) {
                mAd.hide();
            }
        });
    }

    public void destroy() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
            removeContainer();
        });
    }

    private void removeContainer() {
        if (mContainer != null && mContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        mContainer = null;
    }
}
