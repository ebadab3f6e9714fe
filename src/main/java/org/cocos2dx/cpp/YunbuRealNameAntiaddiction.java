/*
 * Connects the native game layer to the platform SDK's real-name and anti-addiction services
 * through static methods. Most queries read the SDK's certification state, age and payment limits
 * on each call and turn them into whole minutes, whole amounts or age bands. The remaining play
 * time is different: it is cached from a tick listener that init registers. The certification
 * dialog sends its result back to native code through a native callback posted onto the GL thread.
 * Several entry points are empty or only log.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.indulgence.api.OnIndulgenceTimeListener;
import com.zeus.realname.api.OnRealNameCertificationListener;

public class YunbuRealNameAntiaddiction {

    public static final String TAG = "--java--YunbuRealName-";

    /**
     * Returns true without asking the SDK when any channel checked by Common is active; otherwise
     * the SDK's certification state decides.
     */
    public static boolean IsRealNameCertification() {
        if (Common.is4399Channel() || Common.isAliChannel() || Common.isWdjChannel() || Common.isXiaomiChannel() || Common.isYingyongbaoChannel() || Common.isBilibiliChannel()) {
            return true;
        }

        boolean realName = ZeusPlatform.getInstance().isRealNameCertification();
        Log.d(TAG, "IsRealNameCertification: " + realName);
        return realName;
    }

    public static void RealNameCertificationDialog() {
        ZeusPlatform.getInstance().realNameCertification(new OnRealNameCertificationListener() {
            @Override
            public void onCertificationFailed(int type) {
                Log.d(TAG, "onCertificationFailed: ");
                // Posting runs the native callback on the GL thread rather than on whatever thread
                // the SDK calls the listener on; a failure always reports age 0.
                Common.runOnGLThread(new Runnable() {
                    public void run() {
                        onRealNameCertification(false, 0);
                    }
                });
            }

            @Override
            public void onCertificationSuccess(int age) {
                Log.d(TAG, "onCertificationSuccess: " + age);
                Common.runOnGLThread(new Runnable() {
                    public void run() {
                        onRealNameCertification(true, age);
                    }
                });
            }
        });
    }

    /**
     * Implemented in native code; receives the certification outcome and age, with 0 on failure.
     */
    private static native void onRealNameCertification(boolean isRealNameCertification, int age);

    /**
     * Milliseconds of play time left; it keeps this default until the listener registered in init
     * first ticks.
     */
    private static long left_time_on_anti_addiction = 10000000;

    /**
     * Unlike IsRealNameCertification, this never returns early by channel and always asks the SDK.
     */
    public static boolean isRegOnAntiAddiction()
    {
        boolean realName = ZeusPlatform.getInstance().isRealNameCertification();
        Log.d(TAG, "IsRealNameCertification: " + realName);
        return realName;
    }

    public static void regOnAntiAddiction(String uid, String password)
    {
    }

    public static boolean isAdultOnAntiAddiction()
    {
        boolean isAdult = ZeusPlatform.getInstance().isAdult();
        Log.d(TAG, "-----anti-----isAdultOnAntiAddiction----adult: " + isAdult);
        return isAdult;
    }

    public static boolean canPayOnAntiAddiction(int amount)
    {
        Log.d(TAG, "-----anti-----canPayOnAntiAddiction-----money: " + amount);
        Log.d(TAG, "-----anti-----getPayBalanceOfMonth-----: " + ZeusPlatform.getInstance().getPayBalanceOfMonth());
        Log.d(TAG, "-----anti-----getMaxPayAmountOfMonth-----: " + ZeusPlatform.getInstance().getMaxPayAmountOfMonth());
        Log.d(TAG, "-----anti-----getPayAmountOfMonth-----: " + ZeusPlatform.getInstance().getPayAmountOfMonth());
        Log.d(TAG, "-----anti-----getMaxPayEveryTime-----: " + ZeusPlatform.getInstance().getMaxPayEveryTime());
        // Both limits must hold: with a monthly balance of 100 and a per-payment maximum of 30, an
        // amount of 50 fails while 30 passes.
        return ((float)amount <= ZeusPlatform.getInstance().getPayBalanceOfMonth() && (float)amount <= ZeusPlatform.getInstance().getMaxPayEveryTime());
    }

    public static int leftTimeOnAntiAddiction()
    {
        Log.d(TAG, "-----anti-----leftTimeOnAntiAddiction-----: " + left_time_on_anti_addiction);
        // Integer division truncates to whole minutes, so the default 10000000 ms gives 166.
        return (int)((long)left_time_on_anti_addiction/(1000 * 60));
    }

    public static int leftAmountOnAntiAddiction()
    {
        Log.d(TAG, "-----anti-----leftAmountOnAntiAddiction-----getPayBalanceOfMonth: " + ZeusPlatform.getInstance().getPayBalanceOfMonth());
        // The cast truncates the balance toward zero.
        return (int)ZeusPlatform.getInstance().getPayBalanceOfMonth();
    }

    public static int getAntiAddictionUserType()
    {
        int age = ZeusPlatform.getInstance().getAge();
        Log.d(TAG, "-----anti-----getAntiAddictionUserType----age: " + age);
        // Age bands: under 8 gives 3, 8 to 15 gives 2, 16 and 17 give 1, and 18 or over gives 0;
        // for example, age 15 gives 2.
        if (age < 8)
        {
            return 3;
        } else if (age < 16) {
            return 2;
        } else if (age < 18) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int maxTimeOnAntiAddiction()
    {
        Log.d(TAG, "-----anti-----maxTimeOnAntiAddiction-----getMaxPlayTime: " + ZeusPlatform.getInstance().getMaxPlayTime());
        // Converts the SDK's milliseconds to whole minutes, as leftTimeOnAntiAddiction does.
        return (int)(ZeusPlatform.getInstance().getMaxPlayTime()/(1000 * 60));
    }

    public static int maxAmountOnAntiAddiction()
    {
        Log.d(TAG, "-----anti-----maxAmountOnAntiAddiction----- getMaxPayEveryTime:" + ZeusPlatform.getInstance().getMaxPayEveryTime());
        return (int)ZeusPlatform.getInstance().getMaxPayEveryTime();
    }

    public static String getAntiAddictionUserId(){
        return Common.getYunbuUserId();
    }

    public static void reportTime(int playTime){
    }

    public static void loginOutOnAntiAddiction()
    {
    }

    public static void payOnAntiAddiction(int money)
    {
        Log.d(TAG, "-----anti-----payOnAntiAddiction-----money:" + money);
    }

    public static void init(){
        // Must run before leftTimeOnAntiAddiction can report a real value, since each tick
        // overwrites the cached milliseconds.
        ZeusPlatform.getInstance().setOnIndulgenceTimeListener(new OnIndulgenceTimeListener() {
            @Override
            public void onTick(long millisRemaining) {
                left_time_on_anti_addiction = millisRemaining;
            }
        });
    }
}
