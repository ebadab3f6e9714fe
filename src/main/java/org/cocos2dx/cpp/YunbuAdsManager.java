/*
 * Wraps the Zeus ads SDK for a cocos2d-x game: init() builds one banner, interstitial, native,
 * full-screen video and reward video ad, and static methods let game code poll readiness, load,
 * show, hide and destroy them. Calls that touch an ad are wrapped in a Runnable handed to
 * Common.runOnMainThread. SDK listener events are turned into integer result codes and sent to
 * native methods through Runnables handed to Common.runOnGLThread. init() must run before the
 * other methods, because every ad reference stays null until it does. The three platform strings
 * are shared state: show, close and click callbacks write them, and later callbacks read them
 * back.
 */
package org.cocos2dx.cpp;

import android.os.Looper;
import android.util.Log;

import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IZeusBannerAdListener;
import com.zeus.ads.api.banner.ZeusBannerAd;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.fullscreenvideo.IZeusFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.ZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IZeusInterstitialAdListener;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.IZeusNativeAdListener;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.ZeusRewardVideoAd;
import com.zeus.core.api.ZeusPlatform;

public class YunbuAdsManager {
    /**
     * Log tag used by every message in this class, so filtering on it isolates this class's ad
     * traffic.
     */
    final static String TAG = "--java--com.zeus.ads-";
    /**
     * Platform name from the reward ad's latest onAdShow, onAdClose or onAdClick. onAdError,
     * onAdReward and onAdRewardFailed read it back instead of taking it from their own arguments.
     */
    private  static String reward_video_ad_platform_ = "";
    /**
     * Same role as the reward field, but for the interstitial. It starts out empty, so an error
     * before any show passes the initial value to Common.GetAdPlatformType.
     */
    private  static String pop_interstitialAd_ad_platform_ = "";
    /**
     * Platform name from the full-screen video ad's latest show, close or click. Its onAdError
     * callback reuses it.
     */
    private  static String pop_fullscreen_video_ad_platform_ = "";

    /**
     * All five ad references are null until init() builds them, so calls made earlier find null
     * here.
     */
    private static ZeusRewardVideoAd mRewardVideoAd = null;
    private static ZeusInterstitialAd mInterstitialAd = null;
    private static ZeusBannerAd mBannerAd = null;
    private static ZeusFullScreenVideoAd mFullScreenVideoAd = null;
    private static ZeusNativeAd mNativeAd = null;
    /**
     * Set to true by the reward listener's onAdReward. No code in this class sets it back to
     * false.
     */
    public static boolean is_video_already_reward_=false;


    /**
     * Only polls the SDK's isReady and starts no load. Gives false before init() and true once the
     * native ad reports ready.
     */
    public static boolean isNativeLoaded(){
        if (mNativeAd == null) return false;

        if(mNativeAd.isReady()){
            Log.d(TAG, "--isNativeLoaded---isReady");
            return true;
        }
        return false;
    }
    //CanShowPopVideo
    public static boolean CanShowPopVideo(){
        if (mFullScreenVideoAd == null) return false;

        Log.d(TAG, "--CanShowPopVideo---begin");
        if( mFullScreenVideoAd.isReady()){
            Log.d(TAG, "--mFullScreenVideoAd---isReady");
            return true;
        }

        return false;
    }
    /**
     * Checks the full-screen video first and the interstitial second, the same order showPopAD
     * uses to pick what to show. For example, if the video is not ready and the interstitial is
     * ready, it logs "begin 2" and returns true.
     */
    public static boolean CanShowPop(int pop_shadow_type){
        // Takes this early false only when both ads are null.
        if(mInterstitialAd == null && mFullScreenVideoAd == null){
            Log.d(TAG, "--mInterstitialAd---is null and mFullScreenVideoAd is null");
            return false;
        }

        Log.d(TAG, "--CanShowPop---begin");
        if( mFullScreenVideoAd.isReady()){
            Log.d(TAG, "--mFullScreenVideoAd---isReady");
            return true;
        }
        Log.d(TAG, "--CanShowPop---begin 2-");
        if( mInterstitialAd.isReady()){
            Log.d(TAG, "--CanShowPop---isReady");
            return true;
        }
        return false;
    }

    /**
     * The readiness poll that pairs with playVideoAD, which makes the same isReady test before it
     * shows.
     */
    public static boolean canPlayVideo(){
        if(mRewardVideoAd == null) return false;

        Log.d(TAG, "--canPlayVideo---begin");
        if( mRewardVideoAd.isReady()){
            Log.d(TAG, "--mRewardVideoAd---isReady");
            return true;
        }

        return false;
    }

    /**
     * Asks the SDK to fetch the interstitial, native, full-screen video and reward ads. The banner
     * is not loaded here. Each load runs inside the main-thread Runnable, and each ad is skipped
     * if it is still null.
     */
    public static void LoadAdsOnSdk() {
        Log.d(TAG, "--LoadAdsOnSdk---loadAD");
        // Without an activity it returns before anything is queued, so no load is requested.
        if(AppActivity._activity == null) return;

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                if(mInterstitialAd != null) mInterstitialAd.load();
                if(mNativeAd != null) mNativeAd.load();
                if(mFullScreenVideoAd != null) mFullScreenVideoAd.load();
                if( mRewardVideoAd != null )mRewardVideoAd.load();
            }
        });

    }

    /**
     * Builds all five ads against AppActivity._activity and attaches their listeners. It must run
     * before any load, show or query method. A second call replaces all five references with new
     * instances.
     */
    public static void init() {
        String bannerPosId = "main_pos_banner";
        BannerGravity bannerGravity = BannerGravity.BOTTOM;
        Log.d(TAG, "--init--bannerPosId:" + bannerPosId);

        // The banner goes to the bottom of the screen, and its listener only logs, so banner
        // events never reach the native side.
        mBannerAd = new ZeusBannerAd(AppActivity._activity, bannerPosId, bannerGravity);
        mBannerAd.setAdListener(new IZeusBannerAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdLoaded");
            }

            @Override
            public void onAdShow(AdsInfo adsInfo) {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdShow");
            }

            @Override
            public void onAdError(int code, String msg) {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdError");
            }

            @Override
            public void onAdClose(AdsInfo adsInfo) {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdClose");
            }

            @Override
            public void onAdClick(AdsInfo adsInfo) {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdClick");

            }
        });


        String InterstatialAdPosId = "main_pos_pop";
        Log.d(TAG, "--init--InterstitialAdPosId:" + InterstatialAdPosId);
        // The interstitial listener turns SDK events into pop codes for handlePopAdCallback: 0 for
        // show, 1 for close, 2 for click and 4 for error.
        mInterstitialAd = new ZeusInterstitialAd(AppActivity._activity, InterstatialAdPosId);
        mInterstitialAd.setAdListener(new IZeusInterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdLoaded");
            }

            @Override
            public void onAdShow(AdsInfo adsInfo) {
                Log.d(TAG, "--onAdCallback---mBannerAd--onAdShow");
                // The platform is stored before the Runnable is queued. The Runnable reads the
                // static field when it runs, so if another callback writes the field first, the
                // Runnable sees the newer value.
                pop_interstitialAd_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePopAdCallback(Common.GetAdPlatformType(pop_interstitialAd_ad_platform_), 0);
                    }
                });
            }

            @Override
            public void onAdError(int code, String msg) {
                // onAdError gets no AdsInfo, so the error is reported under whatever platform the
                // last show, close or click stored.
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePopAdCallback(Common.GetAdPlatformType(pop_interstitialAd_ad_platform_), 4);
                    }
                });
            }

            @Override
            public void onAdClose(AdsInfo adsInfo) {
                pop_interstitialAd_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePopAdCallback(Common.GetAdPlatformType(pop_interstitialAd_ad_platform_), 1);
                    }
                });
            }

            @Override
            public void onAdClick(AdsInfo adsInfo) {
                pop_interstitialAd_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePopAdCallback(Common.GetAdPlatformType(pop_interstitialAd_ad_platform_), 2);
                    }
                });

            }
        });

        String ZeusNativeAdPosId = "main_pos_native";
        Log.d(TAG, "--init--ZeusNativeAdPosId:" + ZeusNativeAdPosId);
        // The native ad's placement is fixed at construction: origin 0,0 and a 320 by 480 area.
        int x = 0;//左边距
        int y = 0;//上边距
        int width = 320;//宽
        int height = 480;//高

        mNativeAd = new ZeusNativeAd(AppActivity._activity,ZeusNativeAdPosId,x,y,width,height);
        // Every method of the native listener is empty, so native ad events produce no log lines
        // and no native callbacks.
        mNativeAd.setAdListener(new IZeusNativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShow(AdsInfo adsInfo) {

            }

            @Override
            public void onAdError(int code, String msg) {

            }

            @Override
            public void onAdClick(AdsInfo adsInfo) {

            }

            @Override
            public void onAdClose(AdsInfo adsInfo) {

            }
        });

        String fullscreenVideoAdPosId = "main_pos_pop_video";
        Log.d(TAG, "--init--FullScreenVideoAdPosId:" + fullscreenVideoAdPosId);
        mFullScreenVideoAd = new ZeusFullScreenVideoAd(AppActivity._activity, fullscreenVideoAdPosId);
        // The full-screen video sends the same pop codes to handlePopAdCallback as the
        // interstitial. The native side gets one stream of pop events whichever ad showShowPopAD
        // chose, told apart only by the platform value. Play start and finish are only logged.
        mFullScreenVideoAd.setAdListener(new IZeusFullScreenVideoAdListener() {
            @Override
            public void onVideoPlayStart(AdsInfo adsInfo) {
                Log.d(TAG, "--mFullScreenVideoAd--onVideoPlayStart()---");
            }

            @Override
            public void onVideoPlayFinish(AdsInfo adsInfo) {
                Log.d(TAG, "--mFullScreenVideoAd--onVideoPlayFinish()---");
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "--mFullScreenVideoAd--onAdLoaded()");

            }

            @Override
            public void onAdShow(AdsInfo adsInfo) {
                Log.d(TAG, "--mFullScreenVideoAd--onAdShow()");
                // Stored here so the later onAdError, which has no AdsInfo, can report this
                // platform.
                pop_fullscreen_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mFullScreenVideoAd--onAdShow----callback()");
                        handlePopAdCallback(Common.GetAdPlatformType(pop_fullscreen_video_ad_platform_), 0);
                    }
                });
            }

            @Override
            public void onAdError(int code, String msg) {
                Log.d(TAG, "--mFullScreenVideoAd--onAdError()---");
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mFullScreenVideoAd--onAdShow----callback()");
                        handlePopAdCallback(Common.GetAdPlatformType(pop_fullscreen_video_ad_platform_), 4);
                    }
                });
            }

            @Override
            public void onAdClose(AdsInfo adsInfo) {
                Log.d(TAG, "--mFullScreenVideoAd--onAdClose()---");
                pop_fullscreen_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mFullScreenVideoAd--onAdClose---run()---");
                        handlePopAdCallback(Common.GetAdPlatformType(pop_fullscreen_video_ad_platform_), 1);
                    }
                });
            }

            @Override
            public void onAdClick(AdsInfo adsInfo) {
                Log.d(TAG, "--mFullScreenVideoAd--onAdClick---");
                pop_fullscreen_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mFullScreenVideoAd--onAdShow----callback()");
                        handlePopAdCallback(Common.GetAdPlatformType(pop_fullscreen_video_ad_platform_), 2);
                    }
                });
            }
        });

        String rewardVideoAdPosId = "main_pos_reward";
        Log.d(TAG, "--init--RewardVideoAdPosId:" + rewardVideoAdPosId);
        mRewardVideoAd = new ZeusRewardVideoAd(AppActivity._activity, rewardVideoAdPosId);
        // The reward listener feeds handleVideoAdCallback: 0 for show, 2 for click, 3 for reward,
        // 1 for reward failed and 4 for error. Load, play start and play finish are only logged.
        mRewardVideoAd.setAdListener(new IZeusRewardVideoAdListener() {
            @Override
            public void onVideoPlayStart(AdsInfo adsInfo) {
                Log.d(TAG, "--mRewardVideoAd--onVideoPlayStart------");
            }

            @Override
            public void onVideoPlayFinish(AdsInfo adsInfo) {
                Log.d(TAG, "--mRewardVideoAd--onVideoPlayFinish------");
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "--mRewardVideoAd--onAdLoaded()---");
            }

            @Override
            public void onAdShow(AdsInfo adsInfo) {
                reward_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Log.d(TAG, "--mRewardVideoAd--onAdShow()---"+reward_video_ad_platform_);
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mRewardVideoAd--onAdShow---callback()---");
                        handleVideoAdCallback(Common.GetAdPlatformType(reward_video_ad_platform_), 0);
                    }
                });
            }

            @Override
            public void onAdError(int code, String msg) {
                Log.d(TAG, "--mRewardVideoAd--onAdError()---"+msg);
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mRewardVideoAd--onAdError---callback()---");
                        handleVideoAdCallback(Common.GetAdPlatformType(reward_video_ad_platform_), 4);
                    }
                });

            }

            @Override
            public void onAdClose(AdsInfo adsInfo) {
                // Close only records the platform and sends nothing to the native side. Result 1
                // reaches handleVideoAdCallback only through onAdRewardFailed.
                reward_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Log.d(TAG, "--mRewardVideoAd--onAdClose()---"+reward_video_ad_platform_);
            }

            @Override
            public void onAdClick(AdsInfo adsInfo) {
                reward_video_ad_platform_ = adsInfo.getAdPlatform().getValue();
                Log.d(TAG, "--mRewardVideoAd--onAdClick()---");
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mRewardVideoAd--onAdClick---callback()---");
                        handleVideoAdCallback(Common.GetAdPlatformType(reward_video_ad_platform_), 2);
                    }
                });
            }

            @Override
            public void onAdReward(AdsInfo adsInfo) {
                Log.d(TAG, "--mRewardVideoAd--onAdReward()---");
                // The flag is set before the Runnable is queued, so anything reading it sees true
                // before the native reward callback runs.
                is_video_already_reward_ = true;
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mRewardVideoAd--onAdReward---callback()---");
                        // Uses the stored platform from the latest show, close or click rather
                        // than this call's adsInfo.
                        handleVideoAdCallback(Common.GetAdPlatformType(reward_video_ad_platform_), 3);
                    }
                });
            }

            @Override
            public void onAdRewardFailed(AdsInfo adsInfo) {
                Log.d(TAG, "--mRewardVideoAd--onAdRewardFailed------");
                Common.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--mRewardVideoAd--onAdRewardFailed---callback()---");
                        // Shares result code 1 with close in the native code table, but here it is
                        // sent only on a failed reward.
                        handleVideoAdCallback(Common.GetAdPlatformType(reward_video_ad_platform_), 1);
                    }
                });
            }
        });

        Log.d(TAG, "--YunbuAdsManager---init");
    }

    /**
     * Starts a new thread that runs the SDK's exitGame. It does nothing if there is no activity.
     */
    public static void exitAD() {
        Log.d(TAG, "--exitAD---");
        if(AppActivity._activity == null) return;

        new Thread() {
            @Override
            public void run() {
                // Looper.prepare gives this thread a message queue, which Android requires before
                // a Handler can be created on the thread.
                Looper.prepare();
                //显示SDK自带退出界面
                ZeusPlatform.getInstance().exitGame();
                // Looper.loop blocks and processes messages until the looper is quit, so the
                // thread stays alive after exitGame returns.
                Looper.loop();
            }
        }.start();
    }

    /**
     * Calls the native gameExitComplete synchronously, then queues destroy on each non-null ad in
     * the order banner, interstitial, native, full-screen video, reward. The fields keep their
     * references afterwards.
     */
    public static void exitYunBuAD() {
        gameExitComplete();
        Common.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if( mBannerAd != null) {
                    Log.d(TAG, "--mBannerAd.destroy---");
                    mBannerAd.destroy();
                }
                if( mInterstitialAd!= null) {
                    Log.d(TAG, "--mInterstitialAd.destroy---");
                    mInterstitialAd.destroy();
                }
                if( mNativeAd != null) {
                    Log.d(TAG, "--mNativeAd.destroy---");
                    mNativeAd.destroy();
                }
                if( mFullScreenVideoAd != null) {
                    Log.d(TAG, "--mFullScreenVideoAd.destroy---");
                    mFullScreenVideoAd.destroy();
                }
                if( mRewardVideoAd != null) {
                    Log.d(TAG, "--mRewardVideoAd.destroy---");
                    mRewardVideoAd.destroy();
                }
            }
        });

    }


    public static void showIconAD(int x,int y,int w,int h){
        Log.d(TAG, "--showIconAD---");
    }

    public static void hideIconAD(){
        Log.d(TAG, "----java-----hideIconAD-----");
    }

    public static boolean hasIconAD(){
        Log.d(TAG, "--hasIconAD---");

            return true;
    }

    public static void iconAdClick(){
        Log.d(TAG, "--iconAdClick---");
    }


    // 播放视频广告
    public static void playVideoAD() {
        // Checks null and readiness before posting, so when the video is not ready nothing is
        // queued and no callback fires. Progress is then reported through the reward listener.
        if(mRewardVideoAd == null) return;

        Log.d(TAG, "--playVideoAD---begin");
        if( false == mRewardVideoAd.isReady()){
            return;
        }

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "--playVideoAD---begin--2");
                // Inside the Runnable only null is checked again; readiness was decided when the
                // call was made.
                if(mRewardVideoAd != null) {
                    Log.d(TAG, "----java-----mRewardVideoAd.show---");
                    mRewardVideoAd.show();
                }
            }
        });
    }


    /**
     * Hands show() to the main thread and gives no result. Any outcome appears only in the banner
     * listener's logs.
     */
    public static void showBannerAD() {
        if(mBannerAd == null) return;
        Log.d(TAG, "--showBannerAD---");
        Log.d(TAG, "--mBannerAd load---");
        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                mBannerAd.show();
            }
        });
    }

    /**
     * Returns true in every case, without looking at mBannerAd.
     */
    public static boolean hasBannerAD(){
        Log.d(TAG, "--hasBannerAD---");
        return true;
    }

    /**
     * The hide is queued, and the log line after it runs on the calling thread, possibly before
     * the hide itself.
     */
    public static void hideBannerAD() {
        if(mBannerAd == null) return;
        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "--mBannerAd.hide---");
                mBannerAd.hide();
            }
        });
        Log.d(TAG, "--hideBannerAD---");
    }

    //原生广告是否启用
    public static boolean isNativeWithBanner(){
        Log.d(TAG, "--isNativeWithBanner---");
        return false;
    }

    //原生广告是否启用
    public static boolean isNativeWithPop(){
        Log.d(TAG, "--isNativeWithPop---");
        return true;
    }

    /**
     * Unlike playVideoAD, readiness is tested inside the Runnable when it runs. If the native ad
     * is not ready then, nothing is shown and nothing is reported, because the native listener is
     * empty.
     */
    public static void showNativeAd(int x,int y,int w,int h){
        Log.d(TAG, "--showNativeAd---");
        if(mNativeAd == null) return;

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                if (mNativeAd.isReady()) {
                    Log.d(TAG, "----java-----mNativeAd.show---");
                    mNativeAd.show();
                }
            }
        });
    }

    /**
     * Queues hide() on the main thread and gives no result.
     */
    public static void hideNativeAd(){
        if(mNativeAd == null) return;

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                if (mNativeAd != null) {
                    Log.d(TAG, "----java-----mNativeAd.hide---");
                    mNativeAd.hide();
                }
            }
        });
        Log.d(TAG, "----java-----hideNativeAd---");
    }

    //强制隐藏首页插屏
    public static void ForceHideHomeInterstitial(){
        Log.d(TAG, "--ForceHideHomeInterstitial---");
    }

    //显示插页广告，优先全屏视频
    public static void showPopAD(int pop_shadow_type) {
        if(mInterstitialAd == null && mFullScreenVideoAd == null) return;

        Log.d(TAG, "--showPopAD--begin- type:"+pop_shadow_type);
        // Returns before queuing anything when neither ad is ready, so no pop callback fires.
        if( false == mFullScreenVideoAd.isReady() && false == mInterstitialAd.isReady()){
            return;
        }

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                // Readiness is read again when the Runnable runs, so if the video became ready
                // after the first check, it wins over the interstitial.
                if (mFullScreenVideoAd.isReady() ) {
                    Log.d(TAG, "----java-----mFullScreenVideoAd.show---");
                    mFullScreenVideoAd.show();
                }else if(mInterstitialAd.isReady()){
                    Log.d(TAG, "----java-----mInterstitialAd.show---");
                    mInterstitialAd.show();
                }
            }
        });
    }

    //显示视频插页广告
    public static void showPopVideoAD() {
        // Shows only the full-screen video and never the interstitial. Its events reach
        // handlePopAdCallback through the full-screen listener.
        if(mFullScreenVideoAd == null) return;

        Log.d(TAG, "--showPopVideoAD--begin-");
        if( false == mFullScreenVideoAd.isReady()){
            Log.d(TAG, "--showPopVideoAD--isReady false-");
            return;
        }

        Common.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                // Readiness is checked again on the main thread. If it became false after the
                // outer check, nothing is shown.
                if (mFullScreenVideoAd.isReady() ) {
                    Log.d(TAG, "----java-----mFullScreenVideoAd.show---");
                    mFullScreenVideoAd.show();
                }
            }
        });
    }

    //回调结果：0展示，1关闭或奖励失败，2点击，3奖励，4错误
    public static native void handleVideoAdCallback(int nAdPlatform, int nResult);
    /**
     * Native method called at the start of exitYunBuAD, before any ad destroy is queued.
     */
    public static native void gameExitComplete();
    /*
    0:Show
    1:Close
    2:Click
    4:Error
    */
    public static native void handlePopAdCallback(int nAdPlatform, int nResult);
    /**
     * Takes the same platform and result pair as the video and pop callbacks.
     */
    public static native void handleGiftAdCallback(int nAdPlatform, int nResult);
}
