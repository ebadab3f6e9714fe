/*
 * Stand-in for the GDT ad SDK's UnifiedBannerView: a FrameLayout that loads at once. loadAD()
 * answers onNoAD (SDK not started, unknown posId) or fills itself and calls onADReceive then
 * onADExposure. The user's acts are clicks on views: this view (tag "gdt_banner") → onADClicked,
 * its close button (tag "gdt_banner_close") → onADClosed. After destroy() nothing is called.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;

import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdViews;

public class UnifiedBannerView extends FrameLayout {

    private final String mPosId;
    private UnifiedBannerADListener mListener;
    private boolean mDestroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
        setTag("gdt_banner");
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (!mDestroyed && getChildCount() > 0 && mListener != null) {
                mListener.onADClicked();
            }
        });
    }

    /**
     * Answers synchronously, before loadAD returns, whereas the SDK loads over the network and
     * calls the listener later.
     */
    public void loadAD() {
        if (mDestroyed || mListener == null) {
            return;
        }
        AdError error = GDTAdSdk.loadError(getContext(), mPosId);
        if (error != null) {
            mListener.onNoAD(error);
            return;
        }
        removeAllViews();
        AdViews.fill(this, "GDT banner " + mPosId, "gdt_banner_close", v -> {
            if (!mDestroyed && mListener != null) {
                mListener.onADClosed();
            }
        });
        mListener.onADReceive();
        if (!mDestroyed && mListener != null) {
            // Exposure is reported at once, not when the banner actually becomes visible on screen
            // as in the SDK.
            mListener.onADExposure();
        }
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        removeAllViews();
    }
}
