/*
 * Stand-in for the GDT ad SDK's NativeExpressADView: a FrameLayout holding one loaded express ad.
 * render() draws it and calls onRenderSuccess then onADExposure (the ad is shown at once). The
 * stand-in serves picture ads (pattern type 1), so the media listener is kept but never called.
 * The user's acts are clicks on
 * views: this view (tag "gdt_native") → onADClicked, its close button (tag "gdt_native_close")
 * → onADClosed. After destroy() nothing is called.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdViews;

public class NativeExpressADView extends FrameLayout {

    private final String mPosId;
    private final AdData mBoundData;
    private NativeExpressAD.NativeExpressADListener mListener;
    private NativeExpressMediaListener mMediaListener;
    private boolean mDestroyed;

    /** The data bound to an express ad view. */
    public static class AdData {
        private final int mAdPatternType;

        AdData(int adPatternType) {
            mAdPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return mAdPatternType;
        }
    }

    NativeExpressADView(Activity activity, ADSize adSize, String posId,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(activity);
        mPosId = posId;
        // Every view is a picture ad (pattern type 1) here, whereas the SDK's bound data reflects
        // the ad actually served, which may be a video.
        mBoundData = new AdData(1);
        mListener = listener;
        setTag("gdt_native");
        float density = activity.getResources().getDisplayMetrics().density;
        if (adSize != null && adSize.getWidth() > 0) {
            setMinimumWidth((int) (adSize.getWidth() * density));
        }
        setMinimumHeight((int) ((adSize != null && adSize.getHeight() > 0 ? adSize.getHeight() : 100) * density));
        setOnClickListener(v -> {
            if (!mDestroyed && getChildCount() > 0 && mListener != null) {
                mListener.onADClicked(this);
            }
        });
    }

    public AdData getBoundData() {
        return mBoundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mMediaListener = listener;
    }

    public void render() {
        if (mDestroyed || mListener == null) {
            return;
        }
        removeAllViews();
        AdViews.fill(this, "GDT native " + mPosId, "gdt_native_close", (View v) -> {
            if (!mDestroyed && mListener != null) {
                mListener.onADClosed(this);
            }
        });
        mListener.onRenderSuccess(this);
        if (!mDestroyed && mListener != null) {
            // Exposure is reported right after rendering, not when the view becomes visible on
            // screen as in the SDK.
            mListener.onADExposure(this);
        }
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mMediaListener = null;
        removeAllViews();
    }
}
