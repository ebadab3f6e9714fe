/*
 * Shows an ad SDK native express ad as an interstitial inside a dialog: load requests one ad view,
 * show places it in a container within the dialog, and a close, click or close-button tap hides
 * it, reports close and reward results and starts the next load. The SDK listener built in init
 * and the public methods share state flags: mLoadingAd marks a request in flight, mLoaded together
 * with mNativeExpressADViewTemp marks an ad ready to show, and mShowing marks the dialog as on
 * screen. Callers need load to succeed, or isReady to return true, before show; otherwise show
 * reports an error to the ad listener. Analytics events record request, success, failure, show and
 * click with the current scene and pos id.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class GdtNativeInterstitialAd implements IInterstitialAd {
    private static final String TAG = GdtNativeInterstitialAd.class.getName();

    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Held weakly so the ad object does not keep the activity alive; activityIsAlive reads it
     * before the dialog is opened.
     */
    private WeakReference<Activity> mWeakReference;

    /**
     * The view currently placed in the container; show destroys the previous one before replacing
     * it.
     */
    private NativeExpressADView mNativeExpressADView;
    /**
     * The loaded view waiting to be shown, set by onADLoaded and cleared by show once it is handed
     * over to mNativeExpressADView.
     */
    private NativeExpressADView mNativeExpressADViewTemp;
    private NativeExpressAD mNativeExpressAD;
    private String mAppId;
    private String mPosId;

    /**
     * True only from a successful onADLoaded until the next show, exposure or click consumes the
     * ad.
     */
    private boolean mLoaded = false;
    private boolean mShowing;
    private boolean mShowTips = false;
    /**
     * Set by a click and reset when show opens the dialog; hideNativeAd reads it to choose between
     * the reward and reward-failed callbacks.
     */
    private boolean mOnReward = false;

    /**
     * True from the loadAD call until onADLoaded or onNoAD; the request result events are sent
     * only while it is set, so they follow a request that load actually made.
     */
    private boolean mLoadingAd;
    private String mScene;
    private boolean mIsReward;
    private boolean mIsVideo = false;

    private ImageView mCloseBtn;
    private FrameLayout mContainer;

    private GdtAdDialog mAdDialog;
    private IInterstitialAdListener mListener;
    /**
     * At most one caller waits for a load result; the listener is cleared after its single
     * callback so it is never notified twice.
     */
    private OnAdLoadListener mOnAdLoadListener;

    public GdtNativeInterstitialAd(Activity activity, String posId) {
        mWeakReference = new WeakReference<>(activity);
        mPosId = posId;

        // adContent stacks the ad container and the close button; the button is added second so it
        // draws above the ad.
        FrameLayout adContent = new FrameLayout(activity);

        mContainer = new FrameLayout(activity);
        adContent.addView(mContainer);

        mCloseBtn = new ImageView(activity);
        // Hidden until the SDK reports exposure or until 2000 ms after show opens the dialog.
        mCloseBtn.setVisibility(View.GONE);
        mCloseBtn.setImageResource(activity.getResources().getIdentifier("zeus_ads_gdt_ic_native_ad_close", "drawable", activity.getPackageName()));
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd();
            }
        });

        // A 24 dp square button; with only RIGHT gravity and no vertical gravity, FrameLayout puts
        // it in the top right corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensUtils.dip2px(activity, 24), DimensUtils.dip2px(activity, 24));
        lp.gravity = Gravity.RIGHT;
        adContent.addView(mCloseBtn, lp);

        initDialog(activity, adContent);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Multiplying before dividing keeps precision, e.g. 1080 * 3 / 4 = 810 px, whereas 1080 *
        // (3 / 4) would be 0 in integer math.
        int nativeAdWidth = screenWidth * 3 / 4;
        init(activity, nativeAdWidth);
    }

    private void initDialog(Activity activity, FrameLayout adContent) {
        if (adContent != null) {
            mAdDialog = new GdtAdDialog(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mAdDialog.addContentView(adContent, lp);
        }
    }

    private void init(Activity activity, int nativeAdWidth) {
        LogUtils.d(TAG, "[gdt native interstitial ad init] " + mPosId);
        // The pixel width goes through DimensUtils.px2dip before reaching ADSize; AUTO_HEIGHT
        // leaves the height to the SDK, and this one listener receives every load, render, show,
        // click and close event.
        mNativeExpressAD = new NativeExpressAD(activity, new ADSize(DimensUtils.px2dip(activity, nativeAdWidth), ADSize.AUTO_HEIGHT), mPosId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtils.d(TAG, "[gdt native interstitial ad onADLoaded] " + list);
                if (list != null && !list.isEmpty()) {
                    // Only the first view is kept, matching the single ad that load requests with
                    // loadAD(1).
                    mNativeExpressADViewTemp = list.get(0);
                    if (mNativeExpressADViewTemp != null) {
                        // pattern type 2 is a video ad
                        if (mNativeExpressADViewTemp.getBoundData().getAdPatternType() == 2) {
                            // The media listener is attached only to video ads, so only they can
                            // reopen the dialog from onVideoPageClose.
                            mNativeExpressADViewTemp.setMediaListener(mMediaListener);
                            mIsVideo = true;
                        } else {
                            mIsVideo = false;
                        }

                        if (mLoadingAd) {
                            AdsEventInfo adEvent = new AdsEventInfo();
                            adEvent.setEventName("sdk_request_ad_success");
                            adEvent.setScene(mScene);
                            adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
                            adEvent.setAdPlat(AdPlatform.GDT_AD);
                            adEvent.setAdPosId(mPosId);
                            ZeusAdsAnalytics.adEvent(adEvent);
                        }
                        // Cleared before the waiting listener is called, so a load issued from
                        // inside that callback starts a fresh request.
                        mLoadingAd = false;
                        mLoaded = true;

                        if (mOnAdLoadListener != null) {
                            mOnAdLoadListener.onAdLoaded();
                            mOnAdLoadListener = null;
                        }
                        return;
                    }
                }

                // Reached when the list is null, empty or starts with a null view; the waiting
                // caller gets code -1.
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "load gdt native interstitial ad data is null");
                    mOnAdLoadListener = null;
                }

                if (mLoadingAd) {
                    AdsEventInfo adEvent = new AdsEventInfo();
                    adEvent.setEventName("sdk_request_ad_failed");
                    adEvent.setScene(mScene);
                    adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
                    adEvent.setAdPlat(AdPlatform.GDT_AD);
                    adEvent.setAdPosId(mPosId);
                    adEvent.setMsg("load gdt native interstitial error.");
                    ZeusAdsAnalytics.adEvent(adEvent);
                }
                mLoadingAd = false;
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtils.e(TAG, "[gdt native interstitial ad onRenderFail] " + adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtils.d(TAG, "[gdt native interstitial ad onRenderSuccess] " + adView);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtils.d(TAG, "[gdt native interstitial ad onADExposure] " + adView);
                // Exposure consumes the ad, so isReady stays false until the next successful load.
                mLoaded = false;
                if (mCloseBtn != null) {
                    mCloseBtn.setVisibility(View.VISIBLE);
                }
                if (mListener != null) {
                    mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
                }
                // The guide toast appears only for reward shows and only when the stored "adguide"
                // flag is true.
                if (mIsReward) {
                    boolean isGuide = ZeusStorageManager.getInstance().getBoolean("adguide");
                    if (isGuide) {
                        ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
                    }
                }
                // Set here as well, so mShowing is true whenever the SDK reports exposure.
                mShowing = true;

                AdsEventInfo adEvent = new AdsEventInfo();
                adEvent.setEventName("show_ad");
                adEvent.setScene(mScene);
                adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
                adEvent.setAdPlat(AdPlatform.GDT_AD);
                adEvent.setAdPosId(mPosId);
                adEvent.setReward(mIsReward);
                ZeusAdsAnalytics.adEvent(adEvent);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtils.d(TAG, "[gdt native interstitial ad onADClicked] " + adView);
                mLoaded = false;
                // A click earns the reward; the reward callback itself is sent later by
                // hideNativeAd.
                mOnReward = true;
                if (mListener != null) {
                    mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
                }

                AdsEventInfo adEvent = new AdsEventInfo();
                adEvent.setEventName("click_ad");
                adEvent.setScene(mScene);
                adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
                adEvent.setAdPlat(AdPlatform.GDT_AD);
                adEvent.setAdPosId(mPosId);
                adEvent.setReward(mIsReward);
                ZeusAdsAnalytics.adEvent(adEvent);

                // Non-video ads are fully hidden after 1000 ms, which reports close and reward and
                // reloads; video ads only have the dialog dismissed after 600 ms and mShowing
                // cleared, while the view stays in the container and no close or reward callback
                // is sent here.
                if (!mIsVideo) {
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideNativeAd();
                        }
                    }, 1000L);
                } else {
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdDialog != null && mAdDialog.isShowing()) {
                                mAdDialog.dismiss();
                                mShowing = false;
                            }
                        }
                    }, 600);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtils.d(TAG, "[gdt native interstitial ad onADClosed] " + adView);
                hideNativeAd();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtils.d(TAG, "[gdt native interstitial ad onADLeftApplication] " + adView);
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "[gdt native interstitial ad onNoAD] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());

                // The error goes to the waiting load listener if there is one, otherwise to the ad
                // listener, never to both.
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                    mOnAdLoadListener = null;
                } else if (mListener != null) {
                    mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                }

                if (mLoadingAd) {
                    AdsEventInfo adEvent = new AdsEventInfo();
                    adEvent.setEventName("sdk_request_ad_failed");
                    adEvent.setScene(mScene);
                    adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
                    adEvent.setAdPlat(AdPlatform.GDT_AD);
                    adEvent.setAdPosId(mPosId);
                    adEvent.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                    ZeusAdsAnalytics.adEvent(adEvent);
                }
                mLoadingAd = false;
            }
        });

        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false)
                .setDetailPageMuted(false)
                .build());
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // destroy nulls mNativeExpressAD, so a load after destroy reports through the ad listener
        // rather than the listener passed in.
        if (mNativeExpressAD != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[gdt native ad is showing] ");
                if (listener != null) listener.onAdError(-1, "gdt native ad is showing");
                return;
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt native interstitial ad is destroy.");
            }
            return;
        }

        // An ad already loaded and not yet consumed answers at once without a new request.
        if (mNativeExpressADViewTemp != null && mLoaded) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        // A request is already on its way, so no second one is made: this caller takes its
        // result if no earlier caller waits for it, and is refused otherwise.
        if (mLoadingAd) {
            if (mOnAdLoadListener == null) {
                mOnAdLoadListener = listener;
            } else if (listener != null) {
                listener.onAdError(-1, "gdt native interstitial ad is loading");
            }
            return;
        }

        // No request is pending here, so this caller becomes the sole waiting listener, even when
        // it is null.
        mOnAdLoadListener = listener;
        LogUtils.d(TAG, "[load gdt native interstitial ad] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo adEvent = new AdsEventInfo();
        adEvent.setEventName("sdk_request_ad");
        adEvent.setScene(mScene);
        adEvent.setAdType(AdType.NATIVE_INTERSTITIAL);
        adEvent.setAdPlat(AdPlatform.GDT_AD);
        adEvent.setAdPosId(mPosId);
        ZeusAdsAnalytics.adEvent(adEvent);
        // Asks the SDK for one ad; the result arrives in onADLoaded or onNoAD.
        mNativeExpressAD.loadAD(1);
    }

    @Override
    public boolean isReady() {
        // An ad on screen makes isReady false even when another one is cached.
        if (mShowing) {
            return false;
        }
        if (mNativeExpressAD != null && mNativeExpressADViewTemp != null && mLoaded) {
            LogUtils.d(TAG, "[gdt native ad is ready] true");
            return true;
        }
        return false;
    }

    @Override
    public void show(String scene, boolean isReward) {
        // Scene and reward flag are stored before the readiness check so later exposure and click
        // events carry them.
        mScene = scene;
        mIsReward = isReward;
        if (mNativeExpressAD == null || mNativeExpressADViewTemp == null || !mLoaded) {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt native interstitial ad is not ready,please load first.");
            }
            return;
        }

        if (mContainer != null) {
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }
            mNativeExpressADView = mNativeExpressADViewTemp;
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            // Rendered before being added to the container; render success or failure is only
            // logged.
            mNativeExpressADView.render();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mContainer.addView(mNativeExpressADView, lp);
            // The ad is consumed whether or not the dialog opens below.
            mLoaded = false;

            // The dialog opens only while the activity exists and is not finishing. The showing
            // and reward flags are set only when the dialog actually opens.
            if (mAdDialog != null && !mAdDialog.isShowing() && activityIsAlive()) {
                mShowing = true;
                mShowTips = false;
                mOnReward = false;
                mAdDialog.show();

                // The close button appears after 2000 ms even if the exposure callback has not
                // arrived, so the user can always dismiss the dialog.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseBtn != null) {
                            mCloseBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);
            }

            // Cleared after hand-over, so a further show needs a new load.
            mNativeExpressADViewTemp = null;
        }
    }

    /**
     * False once the activity has been collected, is finishing or destroy has cleared the
     * reference.
     */
    private boolean activityIsAlive() {
        return mWeakReference != null && mWeakReference.get() != null && !mWeakReference.get().isFinishing();
    }

    /**
     * Used only by video ads; apart from onVideoPageClose its callbacks only log.
     */
    private NativeExpressMediaListener mMediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoInit] " + nativeExpressADView);
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoLoading] " + nativeExpressADView);
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoReady] " + nativeExpressADView);
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoStart] " + nativeExpressADView);
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoPause] " + nativeExpressADView);
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoComplete] " + nativeExpressADView);
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            LogUtils.e(TAG, "[gdt native interstitial ad onVideoError] " + nativeExpressADView);
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoPageOpen] " + nativeExpressADView);
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoPageClose] " + nativeExpressADView);
            // When the video detail page closes, the dialog is reopened if it is not already on
            // screen, and mShowing is set again.
            if (mAdDialog != null && !mAdDialog.isShowing()) {
                mAdDialog.show();
                mShowing = true;
            }
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            LogUtils.d(TAG, "[gdt native interstitial ad onVideoCached] " + nativeExpressADView);
        }
    };

    /**
     * Always dismisses the dialog and empties the UI, but only when mShowing is set does it
     * destroy the view, report close, send the reward result after 500 ms and reload after 1500
     * ms; a second call finds mShowing false and sends nothing.
     */
    public void hideNativeAd() {
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }

        if (mShowing) {
            mShowing = false;
            // Makes sure isReady stays false until the reload scheduled below succeeds.
            mLoaded = false;
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
                mNativeExpressADView = null;
            }
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }

            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // mOnReward is read when the delayed task runs, 500 ms after close, not when
                    // the ad is hidden.
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward(AdPlatform.GDT_AD, mPosId);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed(AdPlatform.GDT_AD, mPosId);
                        }
                    }
                }
            }, 500);

            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Preloads the next ad with no waiting caller; the result is kept for isReady
                    // and show.
                    load(null);
                }
            }, 1500);
        }
    }

    @Override
    public void destroy() {
        // The views are destroyed first, so the hideNativeAd call below finds mNativeExpressADView
        // already null and does not destroy it a second time.
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
            mNativeExpressADView = null;
        }

        if (mNativeExpressADViewTemp != null) {
            mNativeExpressADViewTemp.destroy();
            mNativeExpressADViewTemp = null;
        }

        if (mNativeExpressAD != null) {
            // With the SDK object gone, load and show report errors instead of requesting ads.
            mNativeExpressAD = null;
        }

        // Called before the container and dialog are nulled, since it needs them to clear the UI.
        hideNativeAd();

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }

        mCloseBtn = null;

        if (mAdDialog != null) {
            // Dismissed and cancelled before the reference is dropped so the window is removed
            // from the activity.
            mAdDialog.dismiss();
            mAdDialog.cancel();
            mAdDialog = null;
        }

        // Cleared in case hideNativeAd left it set, so isReady and load do not see a stale showing
        // state.
        mShowing = false;

        // After this activityIsAlive returns false, so a later show cannot open the dialog.
        if (mWeakReference != null) {
            mWeakReference.clear();
            mWeakReference = null;
        }
    }
}
