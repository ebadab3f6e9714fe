/*
 * Wraps one native express ad from the com.qq.e library behind INativeAd: load asks the library
 * for a single ad, the library listener keeps it as a pending view, show moves that view into the
 * caller's container, and hide tears it down and schedules a new load. The flags mShowing, mLoaded
 * and mLoadingAd are shared by the public methods and the library callbacks, and they decide which
 * calls go ahead. One waiting OnAdLoadListener gets the result of the request in flight. mListener
 * gets show, click, close and error events. Requests, results, shows and clicks are also sent to
 * ZeusAdsAnalytics, tagged with the position id and the last scene.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class GdtNativeAd implements INativeAd {

    private static final String TAG = GdtNativeAd.class.getName();
    /**
     * Position id passed to the library and copied into every analytics event.
     */
    private String mPosId;
    /**
     * May be null; every use checks it first.
     */
    private INativeAdListener mListener;
    /**
     * Set to null by destroy, and load treats null as a destroyed instance.
     */
    private NativeExpressAD mNativeExpressAD;
    /**
     * Loaded ad not yet shown. onADLoaded sets it, and show moves it to mNativeExpressADView and
     * clears it.
     */
    private NativeExpressADView mNativeExpressADViewTemp;
    /**
     * True from a show into a non-null container until hide. While true, isReady is false and load
     * refuses.
     */
    private boolean mShowing;
    /**
     * Set when an ad arrives. Cleared by show, hide, exposure and click.
     */
    private boolean mLoaded = false;
    private ViewGroup mContainer;
    /**
     * View currently in mContainer. It is destroyed before being replaced and again on hide.
     */
    private NativeExpressADView mNativeExpressADView;
    /**
     * At most one waiting caller. It is cleared after its single callback, so it never hears
     * twice.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Set only by show, so load events carry the previous show's scene, or null before the first
     * show.
     */
    private String mScene;
    /**
     * True from a request until onADLoaded or onNoAD. Success and failure events are sent only
     * while it is true.
     */
    private boolean mLoadingAd;

    /**
     * adWidth is in pixels. The constructor builds the request object but does not request an ad.
     */
    public GdtNativeAd(Activity activity, String posId, int adWidth) {
        mPosId = posId;
        init(activity, adWidth);
    }

    private void init(Activity activity, int adWidth) {
        LogUtils.d(TAG, "[create gdt native ad] " + mPosId);
        LogUtils.d(TAG, "[create gdt native ad] " + adWidth);
        // Width goes from px to dip through DimensUtils, and AUTO_HEIGHT lets the library pick the
        // height. mMediaListener is a field initializer, so it is already set when this listener
        // can first use it.
        mNativeExpressAD = new NativeExpressAD(activity,
                new ADSize(DimensUtils.px2dip(activity, adWidth), ADSize.AUTO_HEIGHT),
                mPosId,
                new NativeExpressAD.NativeExpressADListener() {

                    // Only the first view is kept, matching loadAD(1). A null or empty list, or a
                    // null first item, falls to the failure path below with code -1.
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        LogUtils.d(TAG, "[load gdt native ad onADLoaded] ");
                        if (adList != null && !adList.isEmpty()) {
                            mNativeExpressADViewTemp = adList.get(0);
                            if (mNativeExpressADViewTemp != null) {
                                // pattern type 2: video ad
                                if (mNativeExpressADViewTemp.getBoundData().getAdPatternType() == 2) {
                                    mNativeExpressADViewTemp.setMediaListener(mMediaListener);
                                }
                                if (mLoadingAd) {
                                    AdsEventInfo eventInfo = new AdsEventInfo();
                                    eventInfo.setEventName("sdk_request_ad_success");
                                    eventInfo.setScene(mScene);
                                    eventInfo.setAdType(AdType.NATIVE);
                                    eventInfo.setAdPlat(AdPlatform.GDT_AD);
                                    eventInfo.setAdPosId(mPosId);
                                    ZeusAdsAnalytics.adEvent(eventInfo);
                                }
                                // Flags change before the waiting listener runs. If it calls
                                // isReady or load from inside the callback, it already sees a
                                // loaded ad.
                                mLoadingAd = false;
                                mLoaded = true;
                                if (mOnAdLoadListener != null) {
                                    mOnAdLoadListener.onAdLoaded();
                                    mOnAdLoadListener = null;
                                }
                                return;
                            }
                        }
                        // Failure path: the waiting caller gets -1, and a failure event goes out
                        // only if this instance's request was in flight.
                        if (mOnAdLoadListener != null) {
                            mOnAdLoadListener.onAdError(-1, "load native ad list is null.");
                            mOnAdLoadListener = null;
                        }
                        if (mLoadingAd) {
                            AdsEventInfo eventInfo = new AdsEventInfo();
                            eventInfo.setEventName("sdk_request_ad_failed");
                            eventInfo.setScene(mScene);
                            eventInfo.setAdType(AdType.NATIVE);
                            eventInfo.setAdPlat(AdPlatform.GDT_AD);
                            eventInfo.setAdPosId(mPosId);
                            eventInfo.setMsg("load native ad list is null.");
                            ZeusAdsAnalytics.adEvent(eventInfo);
                        }
                        mLoadingAd = false;
                    }

                    // Render starts in show. Its outcome is only logged and changes no state.
                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        LogUtils.e(TAG, "[gdt native ad onRenderFail] ");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        LogUtils.d(TAG, "[gdt native ad onRenderSuccess] ");
                    }

                    // Exposure marks the ad as used. The show_ad event is sent whether or not a
                    // listener is set.
                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        LogUtils.d(TAG, "[gdt native ad onADExposure] ");
                        mLoaded = false;
                        if (mListener != null) {
                            mListener.onAdShow(AdPlatform.GDT_AD, mPosId);
                        }
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.setEventName("show_ad");
                        eventInfo.setScene(mScene);
                        eventInfo.setAdType(AdType.NATIVE);
                        eventInfo.setAdPlat(AdPlatform.GDT_AD);
                        eventInfo.setAdPosId(mPosId);
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        LogUtils.d(TAG, "[gdt native ad onADClicked] ");
                        // A click also clears mLoaded, so isReady stays false until a new load
                        // succeeds.
                        mLoaded = false;
                        if (mListener != null) {
                            mListener.onAdClick(AdPlatform.GDT_AD, mPosId);
                        }
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.setEventName("click_ad");
                        eventInfo.setScene(mScene);
                        eventInfo.setAdType(AdType.NATIVE);
                        eventInfo.setAdPlat(AdPlatform.GDT_AD);
                        eventInfo.setAdPosId(mPosId);
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }

                    // Closing from inside the ad goes through hide. The container is cleared,
                    // onAdClose fires, and a reload is scheduled.
                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        LogUtils.d(TAG, "[gdt native ad onADClosed] ");
                        hide();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        LogUtils.d(TAG, "[gdt native ad onADLeftApplication] ");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // The library's own code and message go to the waiting caller and into the
                        // failure event.
                        LogUtils.e(TAG, "[gdt native ad onNoAD] " + "code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                        if (mOnAdLoadListener != null) {
                            mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                            mOnAdLoadListener = null;
                        }
                        if (mLoadingAd) {
                            AdsEventInfo eventInfo = new AdsEventInfo();
                            eventInfo.setEventName("sdk_request_ad_failed");
                            eventInfo.setScene(mScene);
                            eventInfo.setAdType(AdType.NATIVE);
                            eventInfo.setAdPlat(AdPlatform.GDT_AD);
                            eventInfo.setAdPosId(mPosId);
                            eventInfo.setMsg("code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                            ZeusAdsAnalytics.adEvent(eventInfo);
                        }
                        mLoadingAd = false;
                    }
                });

        // Set once on the request object, before any loadAD call.
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false) // 自动播放不静音
                .setDetailPageMuted(false) // 落地页打开声音
                .build());
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    /**
     * Needs a live request object, a pending view and mLoaded, and no ad showing. Right after show
     * the view is null and mLoaded is false, so this is false until the next load succeeds.
     */
    @Override
    public boolean isReady() {
        if (mShowing) {
            return false;
        }
        if (mNativeExpressAD != null && mNativeExpressADViewTemp != null && mLoaded) {
            LogUtils.d(TAG, "[gdt native ad is ready] " + true);
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: destroyed, showing, already loaded, in flight, new request. A second
     * load right after a first gets "gdt native ad is loading", because the first caller is
     * already waiting. On a destroyed instance the error goes to mListener, not to the passed
     * listener.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        if (mNativeExpressAD != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[gdt native ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "gdt native ad is showing");
                }
                return;
            }
            // A ready ad answers at once and no new request is made.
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
                    listener.onAdError(-1, "gdt native ad is loading");
                }
                return;
            }

            // Stored before the flag and loadAD, so the callback that ends this request finds it.
            mOnAdLoadListener = listener;

            LogUtils.d(TAG, "[load gdt native ad] " + mPosId);
            mLoadingAd = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.setEventName("sdk_request_ad");
            eventInfo.setScene(mScene);
            eventInfo.setAdType(AdType.NATIVE);
            eventInfo.setAdPlat(AdPlatform.GDT_AD);
            eventInfo.setAdPosId(mPosId);
            ZeusAdsAnalytics.adEvent(eventInfo);
            // Asks for exactly one ad, which is why onADLoaded reads only index 0.
            mNativeExpressAD.loadAD(1);
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt native ad is destroy.");
            }
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        // The scene is recorded even when nothing is ready, so later events use it.
        mScene = scene;
        if (mNativeExpressADViewTemp != null && mLoaded) {
            // A null container does nothing and reports nothing. The ad stays pending and isReady
            // stays true.
            if (container != null) {
                // Kept only once this ad goes into it, so hide() clears the container on screen.
                mContainer = container;
                // Destroys the previous view before replacing it.
                if (mNativeExpressADView != null) {
                    mNativeExpressADView.destroy();
                }
                mNativeExpressADView = mNativeExpressADViewTemp;
                mContainer.removeAllViews();
                mContainer.setVisibility(View.VISIBLE);
                mNativeExpressADView.render();

                // The centred gravity is honoured when the container is a FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mContainer.addView(mNativeExpressADView, params);

                // The ad now counts as used. A later load makes a new request instead of returning
                // at once.
                mShowing = true;
                mLoaded = false;
                mNativeExpressADViewTemp = null;
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "gdt native ad is not ready,please load first.");
            }
        }
    }

    /**
     * The container is always cleared and hidden. Teardown, onAdClose and the reload run only
     * while mShowing, so a second hide, for example after onADClosed, does nothing more.
     */
    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            mLoaded = false;
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
                mNativeExpressADView = null;
            }
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.GDT_AD, mPosId);
            }
            // preload the next ad after a short delay
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1500L);
        }
    }

    /**
     * hide runs first, so a showing ad reports onAdClose before mListener is dropped. The reload
     * that hide schedules later finds a null request object and a null mListener, so it does
     * nothing.
     */
    @Override
    public void destroy() {
        hide();
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
            mNativeExpressADView = null;
        }
        // A loaded but unshown ad is released too.
        if (mNativeExpressADViewTemp != null) {
            mNativeExpressADViewTemp.destroy();
            mNativeExpressADViewTemp = null;
        }
        if (mNativeExpressAD != null) {
            mNativeExpressAD = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        mListener = null;
        mShowing = false;
    }

    /**
     * Attached only to video ads in onADLoaded. Each callback just logs, so video events change no
     * state or analytics.
     */
    private NativeExpressMediaListener mMediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoInit] ");
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoLoading] ");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {
            LogUtils.d(TAG, "[gdt native ad onVideoReady] ");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoStart] ");
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoPause] ");
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoComplete] ");
        }

        // A video error is only logged. It does not reach mListener or hide the ad.
        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            LogUtils.e(TAG, "[gdt native ad onVideoError] code=" + error.getErrorCode() + ",msg=" + error.getErrorMsg());
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoPageOpen] ");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoPageClose] ");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            LogUtils.d(TAG, "[gdt native ad onVideoCached] ");
        }
    };

}
