/*
 * Wraps one GDT RewardVideoAD behind IRewardVideoAd and keeps its load and show state in plain,
 * unsynchronized flag fields. load() starts at most one request at a time and hands the result to
 * a single waiting OnAdLoadListener. show() plays an ad only if it is loaded and not yet shown.
 * The inner SDK listener updates the flags, forwards events to mListener and analytics, and
 * remembers whether a reward was earned during playback. On close it reports reward or failure
 * after 500 ms, then starts a new load after 1500 ms.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.rewardvideo.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.util.Map;

/**
 * @desc: 激励式视频广告
 */
public class GdtRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = GdtRewardVideoAd.class.getName();

    /**
     * Shown as a toast when the ad appears, but only if the stored "adguide" flag is true.
     */
    private static final String VIDEO_GUIDE_HINT = "观看完整视频获得奖励！";

    /**
     * Gets show, click, close and reward events, and load errors when no load listener is waiting.
     */
    private IRewardVideoAdListener mListener;
    private RewardVideoAD mRewardVideoAd;
    /**
     * The one caller waiting for the current request; it is cleared after the first success or
     * error, so it hears exactly once.
     */
    private OnAdLoadListener mOnAdLoadListener;

    private String mPosId;
    /**
     * Set by show() and copied into every analytics event; it is null until the first show, so
     * events from the first load carry a null scene.
     */
    private String mScene;

    /**
     * True from onADLoad until a show, click, completion, close or error callback clears it.
     */
    private boolean mLoaded;
    /**
     * True from the moment load() sends a request until onADLoad or onError.
     */
    private boolean mLoadingAd;
    private boolean mShowing;
    /**
     * Reset by show() and set by onReward or onVideoComplete; read 500 ms after close to pick
     * reward or failure.
     */
    private boolean mOnReward = false;

    private RewardVideoADListener mRewardVideoAdListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            LogUtils.d(TAG, "[load gdt video ad onADLoad] ");
            // Logs the success event only while a request from load() is pending; mLoadingAd is
            // cleared just below, so a repeated callback logs nothing.
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad_success");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.VIDEO);
                adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
            mLoaded = true;
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdLoaded();
                // Cleared so the listener is not called a second time; the next load() can install
                // a new one.
                mOnAdLoadListener = null;
            }
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[gdt video ad onVideoCached] ");
        }

        @Override
        public void onADShow() {
            LogUtils.d(TAG, "[gdt video ad onADShow] ");
            // Showing uses up the ad, so isReady() turns false and the next load() sends a fresh
            // request.
            mLoaded = false;
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
            }
            mShowing = true;
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(VIDEO_GUIDE_HINT);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("show_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onADExpose() {
            LogUtils.d(TAG, "[gdt video ad onADExpose] ");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            LogUtils.d(TAG, "[gdt video ad onReward] ");
            // Either this callback or onVideoComplete is enough to count the play as rewarded.
            mOnReward = true;
        }

        @Override
        public void onADClick() {
            LogUtils.d(TAG, "[gdt video ad onADClick] ");
            mLoaded = false;
            if (null != mListener) {
                mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("click_ad");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[gdt video ad onVideoComplete] ");
            mLoaded = false;
            if (null != mListener) {
                mListener.onVideoPlayFinish(AdPlatform.GDT_AD, mPosId);
            }
            mOnReward = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.setEventName("play_finish");
            adsEventInfo.setScene(mScene);
            adsEventInfo.setAdType(AdType.VIDEO);
            adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
            adsEventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onADClose() {
            LogUtils.d(TAG, "[gdt video ad onADClose] ");
            mLoaded = false;
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
            // Decides on the main thread 500 ms after close, using mOnReward as it stands then.
            // For example, a finished video sets it in onVideoComplete and leads to onAdReward,
            // while a video closed early without onReward leads to onAdRewardFailed.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (null != mListener) {
                            mListener.onAdReward(AdPlatform.GDT_AD, mPosId);
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onAdRewardFailed(AdPlatform.GDT_AD, mPosId);
                        }
                    }
                }
            }, 500);
            // Reloads in the background with no load listener; if that request fails, onError
            // sends the error to mListener.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1500);
        }

        @Override
        public void onError(AdError adError) {
            LogUtils.e(TAG, "[load gdt video ad onError] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
            mLoaded = false;
            // An error goes to the waiting load listener if there is one, and otherwise to
            // mListener. This includes a failed background reload.
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                mOnAdLoadListener = null;
            } else if (null != mListener) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }

            // Logs a failed-request event only for a request that load() started.
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad_failed");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.VIDEO);
                adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                adsEventInfo.setAdPosId(mPosId);
                adsEventInfo.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    };

    /**
     * The SDK ad object is made once here, and every later load() and show() reuses it.
     */
    public GdtRewardVideoAd(Activity activity, String posId) {
        this.mPosId = posId;
        mRewardVideoAd = new RewardVideoAD(activity, posId, mRewardVideoAdListener, true);
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isReady() {
        // Needs both this class's loaded flag and the SDK reporting that the ad has not been shown
        // yet.
        return mRewardVideoAd != null && mLoaded && !mRewardVideoAd.hasShown();
    }

    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        if (mRewardVideoAd != null) {
            if (mLoadingAd) {
                // A request is already on its way, so no second one is made: this caller takes its
                // result if no earlier caller waits for it, and is refused otherwise.
                if (mOnAdLoadListener == null) {
                    mOnAdLoadListener = onAdLoadListener;
                } else if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "gdt reward video ad is loading");
                }
            } else if (!mLoaded || mRewardVideoAd.hasShown()) {
                this.mOnAdLoadListener = onAdLoadListener;
                LogUtils.d(TAG, "[load gdt video ad] " + mPosId);
                mLoadingAd = true;

                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.setEventName("sdk_request_ad");
                adsEventInfo.setScene(mScene);
                adsEventInfo.setAdType(AdType.VIDEO);
                adsEventInfo.setAdPlat(AdPlatform.GDT_AD);
                adsEventInfo.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(adsEventInfo);

                mRewardVideoAd.loadAD();
            } else {
                // The ad is already loaded and unshown, so the caller hears success at once
                // without a request.
                if (null != onAdLoadListener) {
                    onAdLoadListener.onAdLoaded();
                }
            }
        } else {
            // mRewardVideoAd is null only after destroy(); this error goes to mListener, not to
            // onAdLoadListener.
            if (null != mListener) {
                mListener.onAdError(-1, "gdt reward video ad is destroy.");
            }
        }
    }

    @Override
    public void show(String scene) {
        // The scene is stored before the readiness check, so later events carry it even when this
        // show fails.
        this.mScene = scene;
        if (mRewardVideoAd != null) {
            if (mLoaded && !mRewardVideoAd.hasShown()) {
                // Reset so a reward from an earlier play cannot count for this one.
                mOnReward = false;
                mRewardVideoAd.showAD();
            } else {
                if (null != mListener) {
                    mListener.onAdError(-1, "gdt video ad is not ready,please load first.");
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (mRewardVideoAd != null) {
            // After this, isReady() is false, load() reports an error to mListener, and show()
            // does nothing.
            mRewardVideoAd = null;
        }
        mListener = null;
    }
}
