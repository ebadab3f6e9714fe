/*
 * Stand-in for Tencent YSDK's YSDKApi (QQ/WeChat sign-in, Midas pay, anti-addiction). Sign-in
 * answers for the device's account of the chosen platform (open id made once per platform and
 * kept), with fresh tokens each time; the login record is kept in SharedPreferences. buyGoods
 * answers unpaid (the user cancels) unless a test set the next answer with setNextPayRet.
 * Anti-addiction calls are recorded (getAntiAddictRecords). Answers come on the main looper.
 */
package com.tencent.ysdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.ManifestCheckBase;
import com.tencent.ysdk.shell.framework.ShellFramework;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final String PREFS_NAME = "ysdk_login";
    /** Login type of a sign-in the user started with login(ePlatform). */
    private static final int LOGIN_TYPE_USER = 1;
    /** Pay flag: the sign-in is missing or expired. */
    private static final int FLAG_LOGIN_EXPIRED = 3100;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<String> sAntiAddictRecords = new ArrayList<>();

    private static boolean sDebug;
    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static AntiAddictListener sAntiAddictListener;
    private static AntiRegisterWindowCloseListener sAntiRegisterWindowCloseListener;
    private static boolean sAntiAddictLogEnable;
    private static PayRet sNextPayRet;

    /**
     * Starts YSDK; the shell checks the Midas manifest entries first.
     */
    public static void init(boolean debug) {
        sDebug = debug;
        ManifestCheckBase.checkManifest();
        Log.i(TAG, "[init] debug=" + debug);
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    /**
     * The listener is only stored, and this stub never calls it, so no time-limit or login-limit
     * instruction ever reaches the game; YSDK calls it with the anti-addiction instructions it
     * receives.
     */
    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sAntiRegisterWindowCloseListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        sAntiAddictLogEnable = enable;
    }

    /**
     * No QQ or WeChat activity runs here, so a result is only logged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    private static SharedPreferences prefs() {
        return ShellFramework.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Fills ret with the kept login (ret 0, flag 0), or with ret 1, flag -1 and no tokens when
     * nobody is signed in. Returns the flag.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        SharedPreferences prefs = prefs();
        int platform = prefs.getInt("platform", ePlatform.None.val());
        if (platform == ePlatform.None.val()) {
            ret.ret = 1;
            ret.flag = -1;
            ret.platform = platform;
            ret.open_id = "";
            ret.nick_name = "";
            ret.pf = "";
            ret.pf_key = "";
            ret.setAccessToken("");
            ret.setPayToken("");
            ret.setLoginType(0);
            return ret.flag;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = prefs.getString("open_id", "");
        ret.nick_name = prefs.getString("nick_name", "");
        ret.pf = prefs.getString("pf", "");
        ret.pf_key = prefs.getString("pf_key", "");
        ret.setAccessToken(prefs.getString("access_token", ""));
        ret.setPayToken(prefs.getString("pay_token", ""));
        ret.setLoginType(prefs.getInt("login_type", 0));
        return ret.flag;
    }

    /**
     * Signs in the device's account of the platform (QQ or WX) and tells the user listener.
     */
    public static void login(ePlatform platform) {
        if (platform != ePlatform.QQ && platform != ePlatform.WX) {
            Log.w(TAG, "[login] no sign-in for platform " + platform);
            return;
        }
        SharedPreferences prefs = prefs();
        String name = platform.name();
        String openId = prefs.getString("account_open_id_" + name, null);
        if (openId == null) {
            openId = newToken();
            prefs.edit().putString("account_open_id_" + name, openId).apply();
        }
        prefs.edit()
                .putInt("platform", platform.val())
                .putString("open_id", openId)
                .putString("nick_name", name + "_" + openId.substring(0, 6))
                .putString("pf", "desktop_m_" + name.toLowerCase(Locale.ROOT))
                .putString("pf_key", newToken())
                .putString("access_token", newToken())
                .putString("pay_token", platform == ePlatform.QQ ? newToken() : "")
                .putInt("login_type", LOGIN_TYPE_USER)
                .apply();
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        Log.d(TAG, "[login] " + ret);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    /**
     * Forgets the signed-in user (the device's accounts stay).
     */
    public static void logout() {
        prefs().edit()
                .remove("platform").remove("open_id").remove("nick_name").remove("pf").remove("pf_key")
                .remove("access_token").remove("pay_token").remove("login_type")
                .apply();
    }

    /**
     * No other account is ever handed in at launch here, so the local one stays.
     */
    public static void switchUser(boolean useLaunchAccount) {
        Log.d(TAG, "[switchUser] useLaunchAccount=" + useLaunchAccount + ", keeping the local account");
    }

    /**
     * Answers on the main looper: sign-in expired (ret 1, flag 3100) when nobody is signed in;
     * else the answer a test set with setNextPayRet; else cancelled by the user (ret 0, payState 1).
     */
    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] icon,
                                String midasExt, String ysdkExt, final PayListener listener) {
        Log.d(TAG, "[buyGoods] zoneId=" + zoneId + ", " + item + ", ext=" + ysdkExt);
        final PayRet ret;
        UserLoginRet login = new UserLoginRet();
        if (getLoginRecord(login) != 0) {
            ret = new PayRet();
            ret.ret = 1;
            ret.flag = FLAG_LOGIN_EXPIRED;
        } else if (sNextPayRet != null) {
            ret = sNextPayRet;
            sNextPayRet = null;
        } else {
            ret = new PayRet();
            ret.ret = 0;
            ret.payState = 1;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * For tests: the answer of the next buyGoods made while signed in (used once).
     */
    public static void setNextPayRet(PayRet ret) {
        sNextPayRet = ret;
    }

    public static void setAntiAddictGameStart() {
        recordAntiAddict("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        recordAntiAddict("reportAntiAddictExecute " + ret + " at " + timestamp);
    }

    private static void recordAntiAddict(String record) {
        synchronized (sAntiAddictRecords) {
            sAntiAddictRecords.add(record);
        }
        if (sAntiAddictLogEnable || sDebug) {
            Log.d(TAG, "[anti-addiction] " + record);
        }
    }

    /**
     * The anti-addiction calls so far, in order.
     */
    public static List<String> getAntiAddictRecords() {
        synchronized (sAntiAddictRecords) {
            return new ArrayList<>(sAntiAddictRecords);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }
}
