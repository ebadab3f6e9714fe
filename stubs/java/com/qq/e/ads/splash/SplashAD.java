/*
 * Stand-in for the GDT ad SDK's SplashAD. fetchAdOnly() answers at once, onNoAD (SDK not started,
 * unknown posId) or onADLoaded(expiry = elapsedRealtime + 30 min). showAd(container) puts the ad
 * into the container and calls onADPresent, onADExposure, onADTick(5000); it then counts down on
 * the main looper, onADTick each second, and after 5 s leaves and calls onADDismissed (the SDK's
 * own end of a splash). The user's acts are clicks on views: the skip button (tag
 * "gdt_splash_skip") → leaves at once, onADDismissed; the ad (tag "gdt_splash") → onADClicked.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdViews;

public class SplashAD {

    private static final long SHOW_MS = 5000L;
    private static final long TICK_MS = 1000L;
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final Activity mActivity;
    private final String mPosId;
    private final SplashADListener mListener;
    /**
     * fetchDelay is kept but never read, since this stub answers fetchAdOnly in the same call; in
     * the GDT SDK it is the time limit for fetching the splash ad.
     */
    private final int mFetchDelay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private FrameLayout mAdView;
    private long mRemaining;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
        mFetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        AdError error = GDTAdSdk.loadError(mActivity, mPosId);
        if (error != null) {
            mLoaded = false;
            mListener.onNoAD(error);
            return;
        }
        mLoaded = true;
        mListener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
    }

    public void showAd(ViewGroup container) {
        if (!mLoaded || container == null || mAdView != null) {
            mListener.onNoAD(new AdError(4014, "no splash ad loaded to show"));
            return;
        }
        mLoaded = false;
        mAdView = new FrameLayout(container.getContext());
        mAdView.setTag("gdt_splash");
        mAdView.setOnClickListener(v -> mListener.onADClicked());
        AdViews.fill(mAdView, "GDT splash " + mPosId, "gdt_splash_skip", v -> dismiss());
        container.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mListener.onADPresent();
        mListener.onADExposure();
        mRemaining = SHOW_MS;
        mListener.onADTick(mRemaining);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining -= TICK_MS;
            if (mRemaining <= 0) {
                dismiss();
                return;
            }
            mListener.onADTick(mRemaining);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private void dismiss() {
        mHandler.removeCallbacks(mTick);
        if (mAdView == null) {
            return;
        }
        AdViews.removeFromParent(mAdView);
        mAdView = null;
        mListener.onADDismissed();
    }
}
