/*
 * Stand-in for the platform SDK's (com.zeus) native ad facade: adds a container of width x height
 * px at x,y (from the top left) to the activity's content, hidden until an ad shows in it; builds
 * the position's ad through the ad plugin (AdPluginManager) with width/height as the image size,
 * and hands each plugin event to the game's listener with an AdsInfo of the plugin's platform.
 * Plugin calls run on the main thread (at once when called there). Without an ad (no activity,
 * settings or plugin support, or destroyed) load() and show() answer onAdError(-1, ...) and
 * isReady() is false.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.AdPluginManager;
import com.zeus.core.impl.ZeusSDK;

public class ZeusNativeAd {

    private final Activity mActivity;
    private final String mPosition;
    private FrameLayout mContainer;
    private INativeAd mAd;
    private IZeusNativeAdListener mListener;

    public ZeusNativeAd(Activity activity, String position, int x, int y, int width, int height) {
        mActivity = activity;
        mPosition = position;
        AdPluginManager.Slot slot = AdPluginManager.findSlot(activity, position, AdType.NATIVE);
        if (slot != null) {
            mAd = slot.plugin.createNativeAd(activity, slot.posId, width, height);
        }
        if (mAd != null) {
            mContainer = new FrameLayout(activity);
            mContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.START);
            lp.leftMargin = x;
            lp.topMargin = y;
            activity.addContentView(mContainer, lp);
            mAd.setAdListener(new INativeAdListener() {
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
                public void onAdError(int code, String msg) {
                    if (mListener != null) mListener.onAdError(code, msg);
                }
            });
        }
    }

    public void setAdListener(IZeusNativeAdListener listener) {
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
        INativeAd ad = mAd;
        return ad != null && ad.isReady();
    }

    public void show() {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (mAd == null) {
                noAd();
                return;
            }
            mAd.show(mActivity, mContainer, mPosition);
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
            if (mContainer != null && mContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            mContainer = null;
        });
    }

    private void noAd() {
        if (mListener != null) mListener.onAdError(-1, "no native ad for " + mPosition);
    }
}
