/*
 * Stand-in for the GDT ad SDK's RewardVideoAD. Loads at once: loadAD() answers onError (SDK not
 * started, unknown posId) or onADLoad, onVideoCached. showAD() puts the video over the activity's
 * content and calls onADShow, onADExpose; the video plays on the main looper and after
 * VIDEO_DURATION_MS calls onVideoComplete, onReward({"transId": new UUID}); it stays on screen
 * until the user closes it. The user's acts are clicks on views: the close button (tag
 * "gdt_reward_video_close") → the video leaves the screen (a video still playing stops, so no
 * reward follows), onADClose; the video (tag "gdt_reward_video") → onADClick. A second showAD()
 * of one load answers onError.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdViews;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    private static final long VIDEO_DURATION_MS = 15000L;

    private final Activity mActivity;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    /**
     * volumeOn is kept but never read, so nothing here changes with it; in the GDT SDK it sets
     * whether the reward video plays with its sound on.
     */
    private final boolean mVolumeOn;
    private boolean mLoaded;
    private boolean mShown;
    private FrameLayout mScreen;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mComplete = this::complete;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
        mVolumeOn = volumeOn;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError(mActivity, mPosId);
        if (error != null) {
            mLoaded = false;
            mListener.onError(error);
            return;
        }
        mLoaded = true;
        mShown = false;
        mListener.onADLoad();
        mListener.onVideoCached();
    }

    public boolean hasShown() {
        return mShown;
    }

    public void showAD() {
        if (!mLoaded || mShown || mScreen != null) {
            mListener.onError(new AdError(4014, "no reward video loaded to show"));
            return;
        }
        mShown = true;
        mScreen = new FrameLayout(mActivity);
        mScreen.setTag("gdt_reward_video");
        mScreen.setOnClickListener(v -> mListener.onADClick());
        AdViews.fill(mScreen, "GDT reward video " + mPosId, "gdt_reward_video_close", v -> close());
        mActivity.addContentView(mScreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mListener.onADShow();
        mListener.onADExpose();
        mHandler.postDelayed(mComplete, VIDEO_DURATION_MS);
    }

    private void complete() {
        mListener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        mListener.onReward(reward);
    }

    private void close() {
        if (mScreen == null) {
            return;
        }
        mHandler.removeCallbacks(mComplete);
        AdViews.removeFromParent(mScreen);
        mScreen = null;
        mListener.onADClose();
    }
}
