/*
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD. Loads and plays at once: loadAD() (picture
 * ad, pattern 1) and loadFullScreenAD() (video ad, pattern 2) answer onNoAD (SDK not started,
 * unknown posId) or onADReceive, onVideoCached (video), onRenderSuccess. show()/
 * showFullScreenAD() put the ad over the activity's content and call onADOpened, onADExposure,
 * then for video the media listener's onVideoInit, onVideoLoading, onVideoReady, onVideoStart,
 * onVideoComplete. Closing is the user's act: click the close button (tag
 * "gdt_interstitial_close") → the ad leaves the screen, onADClosed; a click on the ad (tag
 * "gdt_interstitial") → onADClicked. destroy() removes it without callbacks.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdViews;

public class UnifiedInterstitialAD {

    private static final long VIDEO_DURATION_MS = 15000L;

    private Activity mActivity;
    private final String mPosId;
    private UnifiedInterstitialADListener mListener;
    private UnifiedInterstitialMediaListener mMediaListener;
    private VideoOption mVideoOption;
    private boolean mLoaded;
    private int mAdPatternType;
    private FrameLayout mScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        // Stored but never read here, whereas the SDK applies these autoplay and mute settings to
        // the video.
        mVideoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mMediaListener = listener;
    }

    public int getAdPatternType() {
        return mAdPatternType;
    }

    public void loadAD() {
        load(1);
    }

    public void loadFullScreenAD() {
        load(2);
    }

    public void show() {
        present(mActivity);
    }

    public void showFullScreenAD(Activity activity) {
        present(activity);
    }

    public void destroy() {
        AdViews.removeFromParent(mScreen);
        mScreen = null;
        mLoaded = false;
        mListener = null;
        mMediaListener = null;
        mActivity = null;
    }

    /**
     * Answers synchronously, before loadAD or loadFullScreenAD returns, whereas the SDK loads over
     * the network and calls the listener later.
     */
    private void load(int patternType) {
        if (mListener == null) {
            return;
        }
        AdError error = GDTAdSdk.loadError(mActivity, mPosId);
        if (error != null) {
            mLoaded = false;
            mListener.onNoAD(error);
            return;
        }
        mAdPatternType = patternType;
        mLoaded = true;
        mListener.onADReceive();
        if (patternType == 2 && mListener != null) {
            mListener.onVideoCached();
        }
        if (mListener != null) {
            mListener.onRenderSuccess();
        }
    }

    private void present(Activity activity) {
        if (mListener == null) {
            return;
        }
        if (!mLoaded || activity == null || mScreen != null) {
            mListener.onNoAD(new AdError(4014, "no interstitial ad loaded to show"));
            return;
        }
        mLoaded = false;
        mScreen = new FrameLayout(activity);
        mScreen.setTag("gdt_interstitial");
        mScreen.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onADClicked();
            }
        });
        AdViews.fill(mScreen, "GDT interstitial " + mPosId, "gdt_interstitial_close", v -> close());
        activity.addContentView(mScreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mListener.onADOpened();
        if (mListener != null) {
            mListener.onADExposure();
        }
        // All video events fire at once during show, with a fixed 15-second duration, whereas the
        // SDK reports them as the video actually plays.
        if (mAdPatternType == 2 && mMediaListener != null) {
            mMediaListener.onVideoInit();
            mMediaListener.onVideoLoading();
            mMediaListener.onVideoReady(VIDEO_DURATION_MS);
            mMediaListener.onVideoStart();
            mMediaListener.onVideoComplete();
        }
    }

    private void close() {
        if (mScreen == null) {
            return;
        }
        AdViews.removeFromParent(mScreen);
        mScreen = null;
        if (mListener != null) {
            mListener.onADClosed();
        }
    }
}
