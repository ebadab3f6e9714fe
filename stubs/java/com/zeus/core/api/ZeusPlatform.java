/*
 * Stand-in for the Zeus SDK's platform facade: init (which starts the channel plugin
 * com.zeus.ysdk.YSDK), the current Activity, channel name, settings from assets/zeus_params.ini
 * (ZEUS_TEST_ENV, ZEUS_SWITCH_<name>), the privacy policy, gift codes, and the real-name and
 * anti-addiction figures held by ZeusSDK.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.base.OnInitListener;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.indulgence.api.OnIndulgenceTimeListener;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;
import com.zeus.ysdk.YSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ZeusPlatform {
    private static final String TAG = "ZeusPlatform";
    private static final int ZEUS_SDK_VERSION_CODE = 100;

    private static final String CDKEY_FAILED_PREFIX = "[use cd key failed] msg=";
    private static final int CDKEY_ERROR_INVALID = 1;
    private static final int CDKEY_ERROR_USED = 2;
    private static final int GIFT_ERROR_NO_USER = 1;
    /** Real-name certification comes with the channel sign-in; before it there is none. */
    private static final int CERTIFICATION_FAILED_NOT_SIGNED_IN = 1;

    private static ZeusPlatform sInstance;

    private final Set<String> mUsedCdKeys = new HashSet<>();

    public static synchronized ZeusPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPlatform();
        }
        return sInstance;
    }

    /**
     * Takes the application context and the activity as current, starts the channel plugin and
     * reports the result to the listener at once.
     */
    public void init(Activity activity, OnInitListener listener) {
        if (activity == null) {
            LogUtils.e(TAG, "[init] activity is null");
            if (listener != null) {
                listener.onInitFailed(-1, "activity is null");
            }
            return;
        }
        ZeusSDK.getInstance().setContext(activity);
        ActivityLifecycleManager.getInstance().attach(activity);
        YSDK.getInstance().initSDK();
        LogUtils.i(TAG, "[init] success, channel=" + getChannelName());
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    /**
     * Hands an activity result on to the plugins' lifecycle listeners.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The last resumed activity (the init activity until another resumes); null before init.
     */
    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    public String getChannelName() {
        return YSDK.getInstance().getPayPlatform();
    }

    public boolean isTestEnv() {
        return ParamsUtils.getBoolean("ZEUS_TEST_ENV");
    }

    public int getZeusSdkVersionCode() {
        return ZEUS_SDK_VERSION_CODE;
    }

    /**
     * false for a switch the settings do not turn on.
     */
    public boolean getSwitchState(String name) {
        return ParamsUtils.getBoolean("ZEUS_SWITCH_" + name);
    }

    public boolean isAgreePolicy() {
        return ZeusSDK.getInstance().isAgreePrivacyPolicy();
    }

    /**
     * Accepts at once when already agreed; otherwise asks in a dialog. Accepting stores the
     * agreement and tells every PrivatePolicyCallback before the listener.
     */
    public void showPrivacyPolicy(final Activity activity, final OnPrivacyPolicyListener listener) {
        if (isAgreePolicy()) {
            if (listener != null) {
                listener.onAccept();
            }
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("用户协议与隐私政策")
                        .setMessage("请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                        .setCancelable(false)
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ZeusSDK.getInstance().agreePrivacyPolicy();
                                if (listener != null) {
                                    listener.onAccept();
                                }
                            }
                        })
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onRefuse();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * This channel has no user center of its own.
     */
    public void showUserCenter(Activity activity) {
        LogUtils.d(TAG, "[showUserCenter] none on channel " + getChannelName());
        ToastUtils.showToast("当前渠道没有用户中心");
    }

    /**
     * Opens the app's page in the market. The market reports nothing back, so no reward follows.
     */
    public void gotoMarket(OnRewardCallback callback) {
        Context context = ZeusSDK.getInstance().getContext();
        startView(Uri.parse("market://details?id=" + context.getPackageName()), "未找到应用市场");
    }

    /**
     * Offers the text to the apps that share text. No reward follows.
     */
    public void share(String text, OnRewardCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        start(Intent.createChooser(send, null), "没有可分享的应用");
    }

    public void joinQQGroup(String groupNumber) {
        startView(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + Uri.encode(groupNumber)),
                "未安装手Q或版本不支持");
    }

    public void skipQQChat(String qq) {
        startView(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq)), "未安装手Q或版本不支持");
    }

    private void startView(Uri uri, String missingText) {
        start(new Intent(Intent.ACTION_VIEW, uri), missingText);
    }

    private void start(Intent intent, String missingText) {
        Context context = getActivity();
        if (context == null) {
            context = ZeusSDK.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "[start] no activity for " + intent);
            ToastUtils.showToast(missingText);
        }
    }

    /**
     * Asks on the main thread whether to leave; leaving ends the app.
     */
    public void exitGame() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    AppUtils.exitApp();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.exitApp();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * A gift code is the reward ids joined by "C", then a Luhn check digit over their digits
     * (e.g. "12C34" + "4"); a valid code answers its reward ids ("12,34") once, on the main thread.
     * Other codes, and a code used before in this process, fail.
     */
    public void useCdKey(final String cdKey, final OnUseCdKeyListener listener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String key = cdKey == null ? "" : cdKey.trim();
                String body = key.isEmpty() ? "" : key.substring(0, key.length() - 1);
                String[] ids = body.split("C", -1);
                boolean valid = key.matches("[0-9]+(C[0-9]+)*[0-9]")
                        && key.charAt(key.length() - 1) - '0' == luhnCheckDigit(body.replace("C", ""));
                if (!valid) {
                    listener.onFailed(CDKEY_ERROR_INVALID, CDKEY_FAILED_PREFIX + "invalid cd key");
                } else if (!mUsedCdKeys.add(key)) {
                    listener.onFailed(CDKEY_ERROR_USED, CDKEY_FAILED_PREFIX + "cd key has been used");
                } else {
                    listener.onSuccess(String.join(",", ids));
                }
            }
        }, 0);
    }

    private static int luhnCheckDigit(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, doubled = 1; i >= 0; i--, doubled ^= 1) {
            int d = (digits.charAt(i) - '0') << doubled;
            sum += d > 9 ? d - 9 : d;
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * No gift bags are handed out on this channel: a signed-in user gets an empty list.
     */
    public void getGiftBagList(final String openId, String token, final OnGiftBagListener listener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (openId == null || openId.isEmpty()) {
                    listener.onFailed(GIFT_ERROR_NO_USER, "no user");
                } else {
                    listener.onSuccess(new ArrayList<GiftBagInfo>());
                }
            }
        }, 0);
    }

    public boolean isRealNameCertification() {
        return ZeusSDK.getInstance().isRealNameCertification();
    }

    public void realNameCertification(OnRealNameCertificationListener listener) {
        if (isRealNameCertification()) {
            listener.onCertificationSuccess(getAge());
        } else {
            listener.onCertificationFailed(CERTIFICATION_FAILED_NOT_SIGNED_IN);
        }
    }

    public boolean isAdult() {
        return ZeusSDK.getInstance().isAdult();
    }

    public int getAge() {
        return ZeusSDK.getInstance().getPlayerAge();
    }

    public float getPayBalanceOfMonth() {
        return ZeusSDK.getInstance().getPayBalanceOfMonth();
    }

    public float getMaxPayEveryTime() {
        return ZeusSDK.getInstance().getMaxPayEveryTime();
    }

    public float getMaxPayAmountOfMonth() {
        return ZeusSDK.getInstance().getMaxPayAmountOfMonth();
    }

    public float getPayAmountOfMonth() {
        return ZeusSDK.getInstance().getPayAmountOfMonth();
    }

    public long getMaxPlayTime() {
        return ZeusSDK.getInstance().getMaxPlayTime();
    }

    public void setOnIndulgenceTimeListener(OnIndulgenceTimeListener listener) {
        ZeusSDK.getInstance().setOnIndulgenceTimeListener(listener);
    }
}
