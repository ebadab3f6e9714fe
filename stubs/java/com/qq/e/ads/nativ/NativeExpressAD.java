/*
 * Stand-in for the GDT ad SDK's NativeExpressAD: loadAD(count) answers at once, onNoAD (SDK not
 * started, unknown posId, count < 1) or onADLoaded with count new NativeExpressADViews (picture
 * ads, pattern type 1) sized from the ADSize. What the views report is in NativeExpressADView.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private final Activity mActivity;
    private final ADSize mAdSize;
    private final String mPosId;
    private final NativeExpressADListener mListener;
    private VideoOption mVideoOption;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD(Activity activity, ADSize adSize, String posId, NativeExpressADListener listener) {
        mActivity = activity;
        mAdSize = adSize;
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        // Stored but never read here, whereas the SDK applies it to video ads.
        mVideoOption = videoOption;
    }

    /**
     * Answers synchronously with count picture ads, whereas the SDK loads over the network and
     * calls the listener later.
     */
    public void loadAD(int count) {
        if (mListener == null) {
            return;
        }
        AdError error = GDTAdSdk.loadError(mActivity, mPosId);
        if (error == null && count < 1) {
            error = new AdError(4001, "ad count must be at least 1: " + count);
        }
        if (error != null) {
            mListener.onNoAD(error);
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(new NativeExpressADView(mActivity, mAdSize, mPosId, mListener));
        }
        mListener.onADLoaded(views);
    }
}
