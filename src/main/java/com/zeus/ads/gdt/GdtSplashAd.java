/*
 * Shows a GDT splash ad inside a container supplied by the caller. Until the ad arrives, a
 * placeholder is drawn with the app icon, title and description. The constructor only fills in
 * default text. show() checks its inputs, then init() logs a request event, inflates the
 * placeholder into the container, and creates a SplashAD that only fetches. When onADLoaded fires,
 * the placeholder's logo area is hidden and the ad is shown in the inner container of the
 * placeholder layout. The other callbacks pass through to ISplashAdListener and analytics, and
 * mLoadingAd keeps the request success and failure events tied to a pending fetch.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

public class GdtSplashAd implements ISplashAd {

    private static final String TAG = GdtSplashAd.class.getName();

    private Activity mActivity;
    private ViewGroup mContainer;
    private String mPosId;
    /**
     * Falls back to the app name when the given title is null or empty.
     */
    private String mSplashAdTitle;
    /**
     * Falls back to an empty string when the given description is null or empty.
     */
    private String mSplashAdDesc;
    private String mScene;
    private ISplashAdListener mListener;

    private SplashAD mSplashAD;
    /**
     * Set by addPlaceholderView; the ad is shown into this view inside the placeholder.
     */
    private FrameLayout mSplashContainer;
    /**
     * The placeholder's logo area, hidden once the ad loads or appears.
     */
    private View mLogoView;
    /**
     * True from init() until onADLoaded or onNoAD.
     */
    private boolean mLoadingAd;

    public GdtSplashAd(Activity activity, ViewGroup container, String posId, String title, String desc) {
        this.mActivity = activity;
        this.mContainer = container;
        this.mPosId = posId;
        this.mSplashAdTitle = title;
        this.mSplashAdDesc = desc;
        if (TextUtils.isEmpty(mSplashAdTitle)) {
            this.mSplashAdTitle = AppUtils.getAppName(activity);
        }
        if (TextUtils.isEmpty(mSplashAdDesc)) {
            this.mSplashAdDesc = "";
        }
    }

    /**
     * Each call adds another placeholder to the container and replaces mSplashAD.
     */
    private void init(final Activity activity, ViewGroup container, String posId) {
        LogUtils.d(TAG, "[create gdt splash ad] " + posId);
        mLoadingAd = true;

        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.setEventName("sdk_request_ad");
        adsEventInfo.setScene(mScene);
        adsEventInfo.setAdType(AdType.SPLASH);
        adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
        adsEventInfo.setAdPosId(mPosId);
        ZeusAdsAnalytics.adEvent(adsEventInfo);

        // Runs before the SplashAD is created, so mLogoView and mSplashContainer are set before
        // any callback reads them.
        addPlaceholderView(activity, container);

        mSplashAD = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtils.d(TAG, "[load gdt splash ad onADLoaded] ");
                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.setEventName("sdk_request_ad_success");
                    adsEventInfo.setScene(mScene);
                    adsEventInfo.setAdType(AdType.SPLASH);
                    adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                    adsEventInfo.setAdPosId(mPosId);
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;

                if (null != mLogoView) {
                    mLogoView.setVisibility(View.GONE);
                }
                if (null != mListener) {
                    mListener.onAdLoaded();
                }
                // These null checks skip the display once destroy() has cleared mSplashAD.
                if (null != mSplashAD && null != mSplashContainer) {
                    mSplashAD.showAd(mSplashContainer);
                }
            }

            @Override
            public void onADDismissed() {
                LogUtils.d(TAG, "[gdt splash ad onADDismissed] ");
                if (null != mListener) {
                    mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Only the listener is told; the placeholder stays in the container with its logo
                // area visible.
                LogUtils.e(TAG, "[load gdt splash ad onNoAD] ");
                if (null != mListener) {
                    mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                }

                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.setEventName("sdk_request_ad_failed");
                    adsEventInfo.setScene(mScene);
                    adsEventInfo.setAdType(AdType.SPLASH);
                    adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                    adsEventInfo.setAdPosId(mPosId);
                    adsEventInfo.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
            }

            @Override
            public void onADPresent() {
                LogUtils.d(TAG, "[gdt splash ad onADPresent] ");
                // Hides the logo area as onADLoaded does, so either callback is enough.
                if (null != mLogoView) {
                    mLogoView.setVisibility(View.GONE);
                }
                if (null != mListener) {
                    mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
                }

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("show_ad");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.SPLASH);
                adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onADClicked() {
                LogUtils.d(TAG, "[gdt splash ad onADClicked] ");
                if (null != mListener) {
                    mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
                }

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("click_ad");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.SPLASH);
                adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtils.d(TAG, "[gdt splash ad onADTick] " + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                LogUtils.d(TAG, "[gdt splash ad onADExposure] ");
            }
        }, 8000);
        // Only fetches the ad; it is put on screen later in onADLoaded through showAd.
        mSplashAD.fetchAdOnly();
    }

    private void addPlaceholderView(Activity activity, ViewGroup adContainer) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout and view ids are found by name at runtime. They must exist in the app package
        // under these names, because getIdentifier returns 0 for a missing name and the inflate or
        // view lookups then fail.
        View view = inflater.inflate(activity.getResources().getIdentifier("zeus_ads_gdt_layout_splash", "layout", activity.getPackageName()), null);
        ImageView logoImage = (ImageView) view.findViewById(activity.getResources().getIdentifier("zeus_ads_gdt_splash_logo", "id", activity.getPackageName()));
        // getApplicationIcon throws if the package is not found; the error is printed and the
        // image stays as the layout defines it.
        try {
            logoImage.setImageDrawable(activity.getPackageManager().getApplicationIcon(activity.getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView title = (TextView) view.findViewById(activity.getResources().getIdentifier("zeus_ads_gdt_splash_title", "id", activity.getPackageName()));
        title.setText(mSplashAdTitle);
        TextView desc = (TextView) view.findViewById(activity.getResources().getIdentifier("zeus_ads_gdt_splash_desc", "id", activity.getPackageName()));
        desc.setText(mSplashAdDesc);

        // Visible until onADLoaded or onADPresent hides it.
        mLogoView = view.findViewById(activity.getResources().getIdentifier("zeus_ads_gdt_splash_logo_view", "id", activity.getPackageName()));
        mLogoView.setVisibility(View.VISIBLE);

        mSplashContainer = (FrameLayout) view.findViewById(activity.getResources().getIdentifier("zeus_ads_gdt_splash_container", "id", activity.getPackageName()));

        // MATCH_PARENT both ways, so the placeholder fills the container in both directions.
        adContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(String scene) {
        // The scene is stored first, so the request event logged in init() carries it.
        this.mScene = scene;
        // Needs an activity, a container and a non-empty position id; otherwise error -1 goes to
        // the listener.
        if (null != mActivity && null != mContainer && !TextUtils.isEmpty(mPosId)) {
            init(mActivity, mContainer, mPosId);
        } else {
            if (null != mListener) {
                mListener.onAdError(-1, "gdt splash ad init params error");
            }
        }
    }

    @Override
    public void destroy() {
        // Callbacks that arrive afterwards skip the listener calls, and onADLoaded also skips
        // showAd; onADPresent and onADClicked still log their analytics events.
        mActivity = null;
        mContainer = null;
        mSplashAD = null;
        mListener = null;
    }
}
