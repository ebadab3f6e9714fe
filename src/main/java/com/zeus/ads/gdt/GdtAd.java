/*
 * Connects the GDT ad SDK to the plugin framework and creates its ad objects. init keeps the
 * application context and the app id, then starts the SDK at once if the privacy policy is already
 * agreed; otherwise the start waits until onPrivacyPolicyAgree or createSplashAd calls initGdtAd.
 * The mInit flag means the SDK is started at most once per adapter instance. Each create method
 * checks the app id, the Activity, the position id and, where used, the container, and returns
 * either a new GDT ad object or null.
 */
package com.zeus.ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.rewardvideo.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.log.api.LogUtils;

/**
 * The adapter state is the stored context, the app id and the one-shot init flag, and every method
 * shares it.
 */
public class GdtAd extends IAdPluginAdapter implements PrivatePolicyCallback {

    private static final String TAG = GdtAd.class.getName();

    /**
     * Set in init; it is passed to GDTAdSdk when the SDK starts, so initGdtAd needs init to have
     * run first.
     */
    private Context mContext;
    /**
     * Null or empty until init receives non-null params; while it is empty, every create method
     * returns null.
     */
    private String mAppId;
    /**
     * Becomes true before the SDK start is requested, so later calls to initGdtAd do nothing, even
     * if the start failed.
     */
    private boolean mInit;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.GDT_AD;
    }

    @Override
    public void init(Context context, AdInitParams params) {
        LogUtils.i(TAG, "[gdt ad plugin init] " + params);
        // Keeps the application context rather than the passed one, so the adapter holds no
        // Activity reference.
        mContext = context.getApplicationContext();
        // With null params mAppId stays null, and TextUtils.isEmpty(null) is true, so each create
        // method will return null.
        if (params != null) {
            mAppId = params.getAppId();
        }
        // If the policy is not yet agreed, nothing starts here, and the SDK stays off until a
        // later agreement callback or splash creation.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        initGdtAd();
    }

    /**
     * Starts the SDK in two steps, initWithoutStart and then start, and only logs the result of
     * start. A failed start is not retried, because mInit is already true.
     */
    private void initGdtAd() {
        if (!mInit) {
            mInit = true;
            GDTAdSdk.initWithoutStart(mContext, mAppId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    LogUtils.i(TAG, "[gdt ad sdk init] onStartSuccess");
                }

                @Override
                public void onStartFailed(Exception e) {
                    LogUtils.e(TAG, "[gdt ad sdk init] onStartFailed:" + e.getMessage());
                }
            });
            // The channel is set right after the start is requested, inside the same one-time
            // block.
            GlobalSetting.setChannel(9);
        }
    }

    @Override
    public boolean isSupport(AdType type) {
        return type == AdType.SPLASH ||
                type == AdType.BANNER ||
                type == AdType.INTERSTITIAL ||
                type == AdType.VIDEO ||
                type == AdType.NATIVE ||
                type == AdType.NATIVE_INTERSTITIAL ||
                type == AdType.FULLSCREEN_VIDEO;
    }

    @Override
    public ISplashAd createSplashAd(Activity activity, String posId, ViewGroup container, String title, String desc) {
        LogUtils.d(TAG, "[createSplashAd] activity=" + activity + ",posId=" + posId + ",container=" + container + ",title=" + title + ",desc=" + desc);
        initGdtAd();
        if (!TextUtils.isEmpty(mAppId) && activity != null && container != null && !TextUtils.isEmpty(posId)) {
            return new GdtSplashAd(activity, container, posId, title, desc);
        }
        return null;
    }

    @Override
    public IBannerAd createBannerAd(Activity activity, String posId, ViewGroup container) {
        LogUtils.d(TAG, "[createBannerAd] activity=" + activity + ",posId=" + posId + ",container=" + container);
        if (!TextUtils.isEmpty(mAppId) && activity != null && container != null && !TextUtils.isEmpty(posId)) {
            return new GdtBannerAd(activity, container, posId);
        }
        return null;
    }

    @Override
    public IInterstitialAd createInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createInterstitialAd] activity=" + activity + ",posId=" + posId);
        if (!TextUtils.isEmpty(mAppId) && activity != null && !TextUtils.isEmpty(posId)) {
            return new GdtInterstitialAd(activity, posId);
        }
        return null;
    }

    @Override
    public IInterstitialAd createNativeInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createNativeInterstitialAd] activity=" + activity + ",posId=" + posId);
        if (!TextUtils.isEmpty(mAppId) && activity != null && !TextUtils.isEmpty(posId)) {
            return new GdtNativeInterstitialAd(activity, posId);
        }
        return null;
    }

    @Override
    public IFullScreenVideoAd createFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createFullScreenVideoAd] activity=" + activity + ",posId=" + posId);
        if (!TextUtils.isEmpty(mAppId) && activity != null && !TextUtils.isEmpty(posId)) {
            return new GdtFullScreenVideoAd(activity, posId);
        }
        return null;
    }

    @Override
    public IRewardVideoAd createRewardVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[createRewardVideoAd] activity=" + activity + ",posId=" + posId);
        if (!TextUtils.isEmpty(mAppId) && activity != null && !TextUtils.isEmpty(posId)) {
            return new GdtRewardVideoAd(activity, posId);
        }
        return null;
    }

    @Override
    public INativeAd createNativeAd(Activity activity, String posId, int imgWidth, int imgHeight) {
        LogUtils.d(TAG, "[createNativeAd] activity=" + activity + ",posId=" + posId);
        if (!TextUtils.isEmpty(mAppId) && activity != null && !TextUtils.isEmpty(posId)) {
            return new GdtNativeAd(activity, posId, imgWidth);
        }
        return null;
    }

    @Override
    public void destroy() {
    }

}
