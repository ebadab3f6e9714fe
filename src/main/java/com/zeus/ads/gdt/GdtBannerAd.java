/*
 * Shows a GDT UnifiedBannerView in a host container and passes its events on to an
 * IBannerAdListener and to the ads analytics. Each show() creates the view if needed, adds it to
 * the container, records a request event and starts a load. The SDK callbacks then report success,
 * failure, exposure and clicks. hide() removes and destroys the view and sets it to null, so the
 * next show() builds a new one. mLoadingAd limits request success or failure events to a load
 * started by show(), and mShowing limits onAdClose to banners that were exposed.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class GdtBannerAd implements IBannerAd {

    private static final String TAG = GdtBannerAd.class.getName();

    private Activity mActivity;
    private ViewGroup mContainer;
    private String mPosId;
    /**
     * True from the exposure callback until hide(), so a close is reported only for a banner that
     * was actually shown.
     */
    private boolean mShowing;
    /**
     * True from show() until the first onADReceive or onNoAD, so each load sends at most one
     * success or failure event.
     */
    private boolean mLoadingAd;
    /**
     * The scene passed to show(), copied into every analytics event that follows.
     */
    private String mScene;
    private IBannerAdListener mListener;
    private UnifiedBannerView mBannerAd;


    public GdtBannerAd(Activity activity, ViewGroup container, String posId) {
        mActivity = activity;
        mPosId = posId;
        // Clears the container at construction, so nothing it held before stays next to the
        // banner.
        container.removeAllViews();
        mContainer = container;
    }

    private void init() {
        // A no-op when a view already exists or after destroy() has cleared mActivity; show() then
        // finds mBannerAd null and takes its error branch.
        if (mBannerAd == null && mActivity != null && !TextUtils.isEmpty(mPosId)) {
            mBannerAd = new UnifiedBannerView(mActivity, mPosId, mUnifiedBannerADListener);
            addContainerView();
        }
    }

    private void addContainerView() {
        if (mContainer != null && mBannerAd != null) {
            // Removes the old children first, so calling this both at creation and on every
            // onADReceive leaves just one banner view.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            mContainer.addView(mBannerAd);
        }
    }

    private UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            LogUtils.d(TAG, "[load gdt banner ad onADReceive] ");
            // A receive that comes when no load is pending still adds the view again and notifies
            // the listener, but sends no success event.
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_success");
                info.setScene(mScene);
                info.setAdType(AdType.BANNER);
                info.setAdPlat(AdPlatform.GDT_AD);
                info.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
            addContainerView();
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.e(TAG, "[load gdt banner ad onNoAD] ");
            // The listener gets the error before the failure event is logged, and mLoadingAd is
            // cleared in both cases.
            if (mListener != null) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_failed");
                info.setScene(mScene);
                info.setAdType(AdType.BANNER);
                info.setAdPlat(AdPlatform.GDT_AD);
                info.setAdPosId(mPosId);
                info.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }

        @Override
        public void onADExposure() {
            LogUtils.d(TAG, "[gdt banner ad onADExposure] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("show_ad");
            info.setScene(mScene);
            info.setAdType(AdType.BANNER);
            info.setAdPlat(AdPlatform.GDT_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onADClicked() {
            LogUtils.d(TAG, "[gdt banner ad onADClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("click_ad");
            info.setScene(mScene);
            info.setAdType(AdType.BANNER);
            info.setAdPlat(AdPlatform.GDT_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onADLeftApplication() {
            LogUtils.d(TAG, "[gdt banner ad onADLeftApplication] ");
        }

        @Override
        public void onADClosed() {
            LogUtils.d(TAG, "[gdt banner ad onADClosed] ");
            // hide() destroys the view, so a closed banner cannot be loaded again until show()
            // builds a new one.
            hide();
        }
    };

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void show(String scene) {
        mScene = scene;
        init();
        if (mBannerAd != null) {
            LogUtils.d(TAG, "[load gdt banner ad] " + mPosId);
            mLoadingAd = true;
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("sdk_request_ad");
            info.setScene(scene);
            info.setAdType(AdType.BANNER);
            info.setAdPlat(AdPlatform.GDT_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
            mBannerAd.loadAD();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt banner ad is destroy.");
            }
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mBannerAd != null) {
            mBannerAd.setVisibility(View.GONE);
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
        }
    }

    @Override
    public void destroy() {
        hide();
        mContainer = null;
        mActivity = null;
        mListener = null;
    }

}
