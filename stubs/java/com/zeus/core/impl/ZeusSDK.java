/*
 * Stand-in for the Zeus SDK core: application context, main-thread posting, the privacy-policy
 * state and its callbacks, the assets key=value configs, and the player's real-name and
 * anti-addiction figures (limits follow the player's certified age).
 */
package com.zeus.core.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.indulgence.api.OnIndulgenceTimeListener;
import com.zeus.log.api.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeusSDK {
    private static final String TAG = "ZeusSDK";
    private static final String KEY_PRIVACY_POLICY_AGREED = "zeus_privacy_policy_agreed";
    private static final long MINUTE_MS = 60 * 1000L;
    private static final long MINOR_PLAY_TIME_MS = 60 * MINUTE_MS;
    private static final long ADULT_PLAY_TIME_MS = 24 * 60 * MINUTE_MS;

    private static ZeusSDK sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<PrivatePolicyCallback> mPolicyCallbacks = new ArrayList<>();
    private Context mContext;

    private boolean mRealNameCertification;
    private int mPlayerAge;
    private float mPayAmountOfMonth;
    private int mPayMonth = -1;

    private OnIndulgenceTimeListener mIndulgenceListener;
    private long mPlayedMs;

    public static synchronized ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The application context; before the platform init it is the running application's.
     */
    public Context getContext() {
        if (mContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    mContext = (Context) app;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "no application context", e);
            }
        }
        return mContext;
    }

    public boolean isDebugMode() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The platform itself asks for no runtime permission, so there is nothing to drop.
     */
    public void removePermission(String permission) {
        LogUtils.d(TAG, "[removePermission] " + permission);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        mMainHandler.postDelayed(runnable, delayMs);
    }

    public boolean isAgreePrivacyPolicy() {
        return ZeusStorageManager.getInstance().getBoolean(KEY_PRIVACY_POLICY_AGREED);
    }

    public void addPrivatePolicyCallback(PrivatePolicyCallback callback) {
        synchronized (mPolicyCallbacks) {
            if (callback != null && !mPolicyCallbacks.contains(callback)) {
                mPolicyCallbacks.add(callback);
            }
        }
    }

    /**
     * Stores the acceptance and tells every registered callback.
     */
    public void agreePrivacyPolicy() {
        ZeusStorageManager.getInstance().putBoolean(KEY_PRIVACY_POLICY_AGREED, true);
        List<PrivatePolicyCallback> callbacks;
        synchronized (mPolicyCallbacks) {
            callbacks = new ArrayList<>(mPolicyCallbacks);
        }
        for (PrivatePolicyCallback callback : callbacks) {
            callback.onPrivacyPolicyAgree();
        }
    }

    /**
     * The "key=value" lines of an assets file (blank lines and lines starting with # skipped), or
     * null when the file cannot be read. A required file that is missing is logged as an error.
     */
    public Map<String, String> parseAssetsKeyValueConfigFile(String fileName, boolean required) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            if (required) {
                LogUtils.e(TAG, "[config] cannot read assets/" + fileName, e);
            }
            return null;
        }
        return map;
    }

    public void setRealNameCertification(boolean certified) {
        mRealNameCertification = certified;
        checkCountdown();
    }

    public boolean isRealNameCertification() {
        return mRealNameCertification;
    }

    public void setPlayerAge(int age) {
        mPlayerAge = age;
        checkCountdown();
    }

    public int getPlayerAge() {
        return mPlayerAge;
    }

    public boolean isAdult() {
        return mRealNameCertification && mPlayerAge >= 18;
    }

    private boolean isCertifiedMinor() {
        return mRealNameCertification && mPlayerAge < 18;
    }

    /**
     * Yuan per payment: nothing before real-name certification or under 8, 50 from 8 to 15, 100
     * from 16 to 17, no limit for adults.
     */
    public float getMaxPayEveryTime() {
        if (isAdult()) {
            return Float.MAX_VALUE;
        }
        if (!mRealNameCertification || mPlayerAge < 8) {
            return 0;
        }
        return mPlayerAge < 16 ? 50 : 100;
    }

    /**
     * Yuan per month: nothing before real-name certification or under 8, 200 from 8 to 15, 400
     * from 16 to 17, no limit for adults.
     */
    public float getMaxPayAmountOfMonth() {
        if (isAdult()) {
            return Float.MAX_VALUE;
        }
        if (!mRealNameCertification || mPlayerAge < 8) {
            return 0;
        }
        return mPlayerAge < 16 ? 200 : 400;
    }

    public synchronized float getPayAmountOfMonth() {
        if (mPayMonth != currentMonth()) {
            return 0;
        }
        return mPayAmountOfMonth;
    }

    public float getPayBalanceOfMonth() {
        return Math.max(0, getMaxPayAmountOfMonth() - getPayAmountOfMonth());
    }

    /**
     * Adds a completed payment (yuan) to this month's total.
     */
    public synchronized void addPayAmount(float yuan) {
        int month = currentMonth();
        if (mPayMonth != month) {
            mPayMonth = month;
            mPayAmountOfMonth = 0;
        }
        mPayAmountOfMonth += yuan;
    }

    private static int currentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /**
     * Milliseconds of play a day: one hour for minors and players not yet certified, the whole day
     * for adults.
     */
    public long getMaxPlayTime() {
        return isAdult() ? ADULT_PLAY_TIME_MS : MINOR_PLAY_TIME_MS;
    }

    /**
     * A certified minor gets a tick each minute with the play time left, down to 0.
     */
    public void setOnIndulgenceTimeListener(OnIndulgenceTimeListener listener) {
        mIndulgenceListener = listener;
        checkCountdown();
    }

    private void checkCountdown() {
        if (mIndulgenceListener != null && isCertifiedMinor() && !mMainHandler.hasCallbacks(mTick)) {
            mMainHandler.postDelayed(mTick, MINUTE_MS);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mIndulgenceListener == null || !isCertifiedMinor()) {
                return;
            }
            mPlayedMs += MINUTE_MS;
            long left = Math.max(0, getMaxPlayTime() - mPlayedMs);
            mIndulgenceListener.onTick(left);
            if (left > 0) {
                mMainHandler.postDelayed(this, MINUTE_MS);
            }
        }
    };
}
