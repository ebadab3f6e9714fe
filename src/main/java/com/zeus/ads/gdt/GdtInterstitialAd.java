/*
 * Wraps one UnifiedInterstitialAD for a single position ID behind IInterstitialAd, turning the SDK
 * callbacks into calls on the app's IInterstitialAdListener and into analytics events. A caller
 * sets a listener, calls load(), waits for onAdLoaded, checks isReady() and then calls show().
 * From there the SDK listener drives the state through exposure, click and close. Three flags
 * share that state: mLoadingAd while a request is pending, mLoaded from receipt until show or
 * exposure, and mShowing from exposure until close or destroy. After close, the ad listener gets
 * onAdReward only if the ad was clicked, and a new load is then scheduled.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class GdtInterstitialAd implements IInterstitialAd {

    private static final String TAG = GdtInterstitialAd.class.getName();

    private String mPosId;
    /**
     * Set only by show(), so request events sent from load() carry the scene of the previous show,
     * or null before the first show.
     */
    private String mScene;
    /**
     * Set by a click and read and cleared by the delayed task after close; show() resets it so a
     * click from an earlier display does not count.
     */
    private boolean mOnReward;
    /**
     * Comes from the last show() call; it decides the guide toast and the reward flag sent with
     * the show and click events.
     */
    private boolean mIsReward;
    private UnifiedInterstitialAD mInterstitialAd;
    private IInterstitialAdListener mListener;
    /**
     * Holds at most one waiting load caller; onADReceive and onNoAD set it back to null, so each
     * caller hears its result once.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private boolean mLoaded = false;
    private boolean mShowing;
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";
    /**
     * Set by load() and cleared by either load result; the request success and failure events are
     * sent only while it is set.
     */
    private boolean mLoadingAd;


    /**
     * Field initializers run before this body, so the SDK listener passed here is already
     * non-null; no ad is requested until load().
     */
    public GdtInterstitialAd(Activity activity, String posID) {
        mOnReward = false;
        this.mPosId = posID;
        mInterstitialAd = new UnifiedInterstitialAD(activity, mPosId, mUnifiedInterstitialADListener);
        // Video plays with sound both in the ad and on its detail page; the autoplay policy value
        // is passed through unchanged.
        VideoOption option = new VideoOption
                .Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false)
                .setDetailPageMuted(false)
                .build();
        mInterstitialAd.setVideoOption(option);
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        this.mListener = listener;
    }

    /**
     * The listener may be null, as in the reload after close. Outcomes: refused while showing,
     * attached or refused while a request is pending, a new request when nothing is loaded, or an
     * immediate onAdLoaded when an ad is already cached.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        if (mInterstitialAd != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[gdt interstitial ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "gdt interstitial ad is showing");
                }
                return;
            } else if (mLoadingAd) {
                // A request is already on its way, so no second one is made: this caller takes its
                // result if no earlier caller waits for it, and is refused otherwise.
                if (mOnAdLoadListener == null) {
                    mOnAdLoadListener = listener;
                } else if (listener != null) {
                    listener.onAdError(-1, "gdt interstitial ad is loading");
                }
            } else if (!mLoaded) {
                // Stored before the request starts, so the result callback has someone to deliver
                // to.
                this.mOnAdLoadListener = listener;
                LogUtils.d(TAG, "[gdt interstitial ad posId] " + mPosId);
                mLoadingAd = true;
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("sdk_request_ad");
                eventInfo.setScene(mScene);
                eventInfo.setAdType(AdType.INTERSTITIAL);
                eventInfo.setAdPlat(AdPlatform.GDT_AD);
                eventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(eventInfo);
                mInterstitialAd.loadAD();
            } else if (listener != null) {
                // An ad is already cached, so the caller is answered at once, with no request and
                // no analytics event.
                listener.onAdLoaded();
            }
        } else if (mListener != null) {
            mListener.onAdError(-1, "gdt interstitial ad is destroy.");
        }
    }

    /**
     * Ready means loaded, not destroyed and not currently on screen.
     */
    @Override
    public boolean isReady() {
        if (mShowing) {
            return false;
        }
        if (mInterstitialAd != null && mLoaded) {
            LogUtils.d(TAG, "[gdt interstitial ad is ready] true");
            return true;
        }
        return false;
    }

    /**
     * Scene and reward flag are recorded even when not ready, so they apply to the events of the
     * next exposure.
     */
    @Override
    public void show(String scene, boolean isReward) {
        this.mScene = scene;
        this.mIsReward = isReward;
        if (mInterstitialAd != null && mLoaded) {
            mOnReward = false;
            mInterstitialAd.show();
            // Cleared right after show(), so isReady() is false and a second show() reports an
            // error until the next load; mShowing becomes true only at exposure.
            mLoaded = false;
        } else if (mListener != null) {
            mListener.onAdError(-1, "gdt interstitial ad is not ready,please load first.");
        }
    }

    /**
     * If an ad is on screen, the listener is sent onAdClose here so it is not left waiting for a
     * close.
     */
    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
            mShowing = false;
        }
        mLoaded = false;
        this.mListener = null;
    }


    /**
     * Attached only to video-pattern ads in onADReceive; it only logs.
     */
    private UnifiedInterstitialMediaListener mUnifiedInterstitialMediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoInit] ");
        }

        @Override
        public void onVideoLoading() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoLoading] ");
        }

        @Override
        public void onVideoReady(long duration) {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoReady] ");
        }

        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoStart] ");
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoPause] ");
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoComplete] ");
        }

        // Only logged; a video error does not change the load or showing state or notify any
        // listener.
        @Override
        public void onVideoError(AdError adError) {
            LogUtils.e(TAG, "[gdt interstitial ad onVideoError] errorMsg = " + adError.getErrorMsg() + "; errorCode = " + adError.getErrorCode());

        }

        @Override
        public void onVideoPageOpen() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoPageOpen] ");
        }

        @Override
        public void onVideoPageClose() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoPageClose] ");
        }
    };

    /**
     * Central state machine: every load result and display event passes through these callbacks.
     */
    private UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {

        @Override
        public void onADReceive() {
            LogUtils.d(TAG, "[load gdt interstitial ad onADReceive] ");
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("sdk_request_ad_success");
                eventInfo.setScene(mScene);
                eventInfo.setAdType(AdType.INTERSTITIAL);
                eventInfo.setAdPlat(AdPlatform.GDT_AD);
                eventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
            // pattern type 2 is a video ad
            if (mInterstitialAd.getAdPatternType() == 2) {
                mInterstitialAd.setMediaListener(mUnifiedInterstitialMediaListener);
            }
            // Set before onAdLoaded so the callback can call isReady() or show() straight away.
            mLoaded = true;
            // Only the load caller hears of success; the ad listener receives no load callback.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.e(TAG, "[load gdt interstitial ad onNoAD] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
            mLoaded = false;
            // A failure goes to the waiting load caller if there is one, otherwise to the ad
            // listener. For example, the reload after close passes null, so its failure reaches
            // mListener.onAdError.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.setEventName("sdk_request_ad_failed");
                eventInfo.setScene(mScene);
                eventInfo.setAdType(AdType.INTERSTITIAL);
                eventInfo.setAdPlat(AdPlatform.GDT_AD);
                eventInfo.setAdPosId(mPosId);
                eventInfo.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onADOpened() {
            LogUtils.d(TAG, "[gdt interstitial ad onADOpened] ");
        }

        @Override
        public void onADExposure() {
            LogUtils.d(TAG, "[gdt interstitial ad onADExposure] ");
            // Clears mLoaded again here in case exposure comes without show(), so the shown ad is
            // never reported as ready.
            mLoaded = false;
            // Set here rather than in show(), so the showing window starts only once the ad is
            // actually exposed, and before onAdShow, so a load() from it is refused.
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
            }
            // The guide toast appears only for reward shows and only when the stored flag
            // "adguide" is true.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("show_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.INTERSTITIAL);
            eventInfo.setAdPlat(AdPlatform.GDT_AD);
            eventInfo.setAdPosId(mPosId);
            eventInfo.setReward(mIsReward);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onADClicked() {
            LogUtils.d(TAG, "[gdt interstitial ad onADClicked] ");
            mLoaded = false;
            // Any click during the display counts toward the reward decided after close.
            mOnReward = true;
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("click_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.INTERSTITIAL);
            eventInfo.setAdPlat(AdPlatform.GDT_AD);
            eventInfo.setAdPosId(mPosId);
            eventInfo.setReward(mIsReward);
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onADLeftApplication() {
            LogUtils.d(TAG, "[gdt interstitial ad onADLeftApplication] ");
        }

        // Close ends the showing window first, so the reload scheduled below is not refused as
        // showing.
        @Override
        public void onADClosed() {
            LogUtils.d(TAG, "[gdt interstitial ad onADClosed] ");
            mLoaded = false;
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
            // Scheduled on the main thread with a delay argument of 500; it reports reward or
            // reward failure from the click flag, then clears the flag for the next display.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward(AdPlatform.GDT_AD, mPosId);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed(AdPlatform.GDT_AD, mPosId);
                        }
                    }
                    mOnReward = false;
                }
            }, 500L);
            //提前加载广告
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1500L);
        }

        @Override
        public void onRenderSuccess() {
            LogUtils.d(TAG, "[gdt interstitial ad onRenderSuccess] ");
        }

        @Override
        public void onRenderFail() {
            LogUtils.e(TAG, "[gdt interstitial ad onRenderFail] ");
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[gdt interstitial ad onVideoCached] ");
        }
    };
}
