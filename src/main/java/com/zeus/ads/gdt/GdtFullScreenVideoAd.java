/*
 * Wraps a GDT unified interstitial ad, shown full screen, behind the IFullScreenVideoAd interface.
 * load() starts one request with loadFullScreenAD, and the SDK callbacks onADReceive and onNoAD
 * settle the outcome and answer the one waiting OnAdLoadListener. show() passes the stored
 * activity to showFullScreenAD, exposure marks the ad as showing, and a close clears that and
 * reloads 1.5 seconds later. The flags mLoaded, mLoadingAd and mShowing are shared between the
 * public methods and the callbacks. Analytics events go out for the request, its success or
 * failure, the show and the click.
 */
package com.zeus.ads.gdt;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class GdtFullScreenVideoAd implements IFullScreenVideoAd {

    private static final String TAG = GdtFullScreenVideoAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    private IFullScreenVideoAdListener mListener;
    /**
     * The one caller waiting for the current request; it is answered once by onADReceive or onNoAD
     * and then cleared.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private UnifiedInterstitialAD mInterstitialAd;
    /**
     * True from onADReceive until exposure, click, close or a no-ad result; show() and isReady()
     * depend on it.
     */
    private boolean mLoaded = false;
    private String mScene;
    /**
     * True while a request is outstanding; the callbacks also use it to decide whether to send
     * request analytics.
     */
    private boolean mLoadingAd;
    /**
     * Set on exposure and cleared on close or destroy(); load() is refused while it is set.
     */
    private boolean mShowing;

    public GdtFullScreenVideoAd(Activity activity, String adPosId) {
        mActivity = activity;
        mPosId = adPosId;
        // The SDK listener field is declared further down, but instance field initializers run
        // before the constructor body, so it is already non-null here.
        mInterstitialAd = new UnifiedInterstitialAD(mActivity, mPosId, mUnifiedInterstitialADListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false) // 自动播放时不静音
                .setDetailPageMuted(false) // 详情页静音状态
                .build();
        mInterstitialAd.setVideoOption(videoOption);
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // The SDK object is null only after destroy().
        if (mInterstitialAd != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[gdt fullscreen video ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "gdt fullscreen video ad is showing");
                }
            } else if (mLoaded) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (mLoadingAd) {
                // A request is already on its way, so no second one is made: this caller takes its
                // result if no earlier caller waits for it, and is refused otherwise.
                if (mOnAdLoadListener == null) {
                    mOnAdLoadListener = listener;
                } else if (listener != null) {
                    listener.onAdError(-1, "gdt fullscreen video ad is loading");
                }
            } else {
                // The listener may be null, as with the reload scheduled after a close.
                mOnAdLoadListener = listener;
                LogUtils.d(TAG, "[load gdt fullscreen video ad] " + mPosId);
                // Set before the request starts so that a second load() joins it instead of
                // starting another.
                mLoadingAd = true;
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad");
                info.setScene(mScene);
                info.setAdType(AdType.FULLSCREEN_VIDEO);
                info.setAdPlat(AdPlatform.GDT_AD);
                info.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(info);
                mInterstitialAd.loadFullScreenAD();
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt fullscreen video ad is destroy.");
            }
        }
    }

    @Override
    public boolean isReady() {
        // Both flags are checked, so an ad counts as ready only when it is loaded, not showing,
        // and not destroyed.
        if (mShowing) {
            return false;
        }
        if (mInterstitialAd != null && mLoaded) {
            LogUtils.d(TAG, "[gdt fullscreen video ad is ready] " + (mLoaded ? "true" : "false"));
            return true;
        }
        return false;
    }

    @Override
    public void show(String scene) {
        // The scene is stored even when the show fails, and later request events also carry this
        // last scene.
        mScene = scene;
        if (mInterstitialAd != null && mLoaded && mActivity != null) {
            mInterstitialAd.showFullScreenAD(mActivity);
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt fullscreen video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // After this, load(), show() and isReady() all see a null SDK object and treat the ad
            // as gone.
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        // Destroying the ad while it is showing still sends a close, so a listener that got
        // onAdShow also gets a matching onAdClose.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
        }
        mActivity = null;
        mListener = null;
    }

    private UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            LogUtils.d(TAG, "[load gdt fullscreen video ad onADReceive] ");
            // The success event is sent only for a request this class started, and the flag is
            // reset right after.
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_success");
                info.setScene(mScene);
                info.setAdType(AdType.FULLSCREEN_VIDEO);
                info.setAdPlat(AdPlatform.GDT_AD);
                info.setAdPosId(mPosId);
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
            // 视频类广告需要监听播放事件
            if (mInterstitialAd.getAdPatternType() == 2) {
                mInterstitialAd.setMediaListener(mUnifiedInterstitialMediaListener);
            }
            mLoaded = true;
            // The waiting caller is answered once and then cleared, so a later load() can register
            // a new caller.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.e(TAG, "[load gdt fullscreen video ad onNoAD] code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
            mLoaded = false;
            // A failure goes to the waiting caller if there is one, otherwise to mListener; the
            // reload after a close passes null, so its failure reaches mListener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
            // The flag is checked before it is reset, so the failure event is sent only for a
            // request that was outstanding.
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.setEventName("sdk_request_ad_failed");
                info.setScene(mScene);
                info.setAdType(AdType.FULLSCREEN_VIDEO);
                info.setAdPlat(AdPlatform.GDT_AD);
                info.setAdPosId(mPosId);
                info.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }

        @Override
        public void onADOpened() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onADOpened] ");
        }

        @Override
        public void onADExposure() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onADExposure] ");
            // Exposure uses up the ad: with mLoaded cleared, isReady() is false, and the next
            // load() makes a new request.
            mLoaded = false;
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("show_ad");
            info.setScene(mScene);
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.GDT_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onADClicked() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onADClicked] ");
            // A click also clears mLoaded, so the same ad is never reported as ready again.
            mLoaded = false;
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.setEventName("click_ad");
            info.setScene(mScene);
            info.setAdType(AdType.FULLSCREEN_VIDEO);
            info.setAdPlat(AdPlatform.GDT_AD);
            info.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onADLeftApplication() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onADLeftApplication] ");
        }

        @Override
        public void onADClosed() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onADClosed] ");
            // The close clears showing state before the close callback and the delayed reload, so
            // that load() is not refused as still showing.
            mLoaded = false;
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
            // 关闭后延迟1.5秒重新加载
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1500L);
        }

        @Override
        public void onRenderSuccess() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onRenderSuccess] ");
        }

        @Override
        public void onRenderFail() {
            LogUtils.e(TAG, "[gdt fullscreen video ad onRenderFail] ");
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoCached] ");
        }
    };

    /**
     * This listener is attached in onADReceive only for the video pattern. It forwards only video
     * start and completion to mListener; the other events are just logged.
     */
    private UnifiedInterstitialMediaListener mUnifiedInterstitialMediaListener = new UnifiedInterstitialMediaListener() {

        @Override
        public void onVideoInit() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoInit] ");
        }

        @Override
        public void onVideoLoading() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoLoading] ");
        }

        @Override
        public void onVideoReady(long duration) {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoReady] ");
        }

        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoStart] ");
            if (mListener != null) {
                mListener.onVideoPlayStart(AdPlatform.GDT_AD, mPosId);
            }
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoPause] ");
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoComplete] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish(AdPlatform.GDT_AD, mPosId);
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            // A playback error is only logged; no listener callback is made, so the caller learns
            // of the end of the ad only through close.
            LogUtils.e(TAG, "[gdt fullscreen video ad onVideoError] errorMsg = " + adError.getErrorMsg() + "; errorCode = " + adError.getErrorCode());
        }

        @Override
        public void onVideoPageOpen() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoPageOpen] ");
        }

        @Override
        public void onVideoPageClose() {
            LogUtils.d(TAG, "[gdt fullscreen video ad onVideoPageClose] ");
        }
    };
}
