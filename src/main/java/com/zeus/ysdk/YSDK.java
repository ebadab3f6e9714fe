/*
 * Connects the host SDK's channel login and payment calls to the YSDK API through one lazily
 * created instance. initSDK reads the channel parameters, starts YSDK, registers one shared
 * callback object, and replays a login that was requested before init. login checks YSDK's stored
 * login record: a valid record goes straight to ysdkLoginSuccess, which publishes the user;
 * otherwise a tips overlay or the login dialog is shown, and the chosen account type later reaches
 * login(int). pay checks the same record, and when there is no login it sets mToPay and defers to
 * login, so that ysdkLoginSuccess restarts the order. orderByClient then calls buyGoods, and
 * BuyGoodsListener maps the result onto the shared pay listener, which is cleared after it is
 * called.
 */
package com.zeus.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelLogoutListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.ysdk.utils.ZeusYSDKLoginDialog;
import com.zeus.ysdk.utils.ZeusYSDKLoginTipsDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class YSDK {
    private static final String TAG = YSDK.class.getName();

    public static final String PAY_PLATFORM = "ysdk";

    /**
     * Cache key under which submitPlayerInfo stores the last ExtraPlayerInfo; getServerId reads it
     * back when mServerId is empty.
     */
    private static final String YSDK_PLAYER_INFO = "YSDK_PLAYER_INFO";

    /**
     * Compared with UserLoginRet.platform in ysdkLoginSuccess and used as the cases of login(int);
     * LOGIN_TYPE_GUEST has no case there, so that type only removes the login tips.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WX = 2;
    private static final int LOGIN_TYPE_GUEST = 3;

    private static YSDK sInstance;
    /**
     * The tips overlay added by addLoginTips, kept so removeLoginTips can detach it from whichever
     * parent it was given.
     */
    private View mLoginTipsView;

    private static final int REQ_TYPE_QUERY = 0x01;
    private static final int REQ_TYPE_CHARGE = 0x02;

    /**
     * Set once by initSDK; login and its callers test it to decide between deferring and acting
     * now.
     */
    private boolean mInit;
    /**
     * Set by openLoginUI and cleared only in ysdkLoginSuccess; while true, login(listener) returns
     * early and retryLogin reopens the dialog.
     */
    private boolean mLogining;
    /**
     * Records a login requested before init so that initSDK can replay it with the stored
     * mLoginListener.
     */
    private boolean mToLogin;
    /**
     * Marks a pay call that had to wait for login; ysdkLoginSuccess clears it and resumes
     * mPayInfo.
     */
    private boolean mToPay;
    private boolean mCanChange;
    private boolean mMultiServers;
    private int mRatio;
    private PayInfo mPayInfo;

    /**
     * Creates the instance on the first call and returns the same one afterwards; all the login
     * and pay state below lives on it.
     */
    public static YSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YSDK();
        }
        return sInstance;
    }

    private String pf;
    private String pfKey;
    private String mOpenId;
    private String mOpenKey;
    private String mQueryUrl;
    private String mPayUrl;
    private String mCoinIconName;
    private String mNickName;
    private String mMidasAppKey;
    /**
     * JSON text built in ysdkLoginSuccess and handed to the host as the channel user's extra info.
     */
    private String mLoginInfo;

    private boolean mSandbox = false;
    /**
     * Server id from the latest submitPlayerInfo, preferred by getServerId over the cached copy.
     */
    private String mServerId = null;

    private OnChannelLoginListener mLoginListener;
    private OnChannelPayListener mOnPayListener;
    private ProgressDialog mProgressDialog = null;
    private ZeusYSDKLoginTipsDialog mZeusYSDKLoginTipsDialog;

    private YSDK() {
        //空
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    private void parseSDKParams() {
        // WG_FIXEDPAY true gives mCanChange false; the value is passed as the first argument of
        // buyGoods.
        mCanChange = !ParamsUtils.getBoolean("WG_FIXEDPAY");
        mCoinIconName = ParamsUtils.getString("WG_COIN_ICON_NAME");
        mMultiServers = ParamsUtils.getBoolean("WG_MULTI_SERVERS");
        mQueryUrl = ParamsUtils.getString("WG_QUERY_URL");
        mPayUrl = ParamsUtils.getString("WG_PAY_URL");
        // Divisor for the host price in orderByClient, e.g. price 600 with WG_RATIO 100 gives an
        // item price of 6.
        mRatio = ParamsUtils.getInt("WG_RATIO");
        mMidasAppKey = ParamsUtils.getString("WG_MIDAS_APPKEY");
        //sandbox的检测
        mSandbox = checkSandbox();
    }

    public void initSDK() {
        LogUtils.i(TAG, "[ysdk plugin init] v4.0.7");
        // Guards the whole setup so repeated initSDK calls only log the version line.
        if (!mInit) {
            mInit = true;

            //===========去掉多余权限==========================
            ZeusSDK.getInstance().removePermission("android.permission.READ_PHONE_STATE");
            ZeusSDK.getInstance().removePermission("android.permission.WRITE_EXTERNAL_STORAGE");
            ZeusSDK.getInstance().removePermission("android.permission.READ_EXTERNAL_STORAGE");
            //==================================================
            parseSDKParams();

            //===========初始化YSDK==============================
            YSDKApi.init(true);
            LogUtils.i(TAG, "[ysdk sdk init] ");
            //==================================================

            //===========注册obsever==============================
            YSDKApi.setUserListener(mYSDKCallback);
            YSDKApi.setBuglyListener(mYSDKCallback);
            YSDKApi.setAntiAddictListener(mYSDKCallback);
            YSDKApi.setAntiRegisterWindowCloseListener(mYSDKCallback);
            //==================================================

            //===========防沉迷日志，调试模式下开启==============================
            YSDKApi.setAntiAddictLogEnable(ZeusSDK.getInstance().isDebugMode());
            //==================================================

            DebugLogManager.log(LogType.PAY_PLAT, LogResult.OK, getPayPlatform() + "初始化成功");
            // Forwards every activity result to YSDKApi.onActivityResult, so that YSDK receives
            // the results of the activities it starts.
            ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    LogUtils.d(TAG, "[onActivityResult] " + "requestCode="
                            + requestCode + ",resultCode=" + resultCode + ",data=" + data);
                    YSDKApi.onActivityResult(requestCode, resultCode, data);
                }
            });
            // Replays a login made before init, using the listener stored by that earlier call.
            if (mToLogin) {
                mToLogin = false;
                login(mLoginListener);
            }
        }
    }

    public void login(OnChannelLoginListener l) {
        // A null listener keeps the previous one, so pay can pass mLoginListener without losing a
        // listener set earlier.
        if (l != null) {
            mLoginListener = l;
        }
        if (!mInit) {
            // Before init the request is only flagged; initSDK performs it later.
            mToLogin = true;
        } else {
            // Stops a second login dialog while one login is still in progress.
            if (mLogining) {
                LogUtils.w(TAG, "[ysdk is logining...] ");
                return;
            }

            UserLoginRet ret = new UserLoginRet();
            // isUserLogin also calls YSDKApi.logout when the record is not a valid login, so a
            // stale record is cleared here.
            YSDKApi.getLoginRecord(ret);
            boolean login = isUserLogin(ret);
            LogUtils.d(TAG, "[User has login] " + login);
            if (login) {
                ysdkLoginSuccess();
            } else {
                //如果activity存在,
                if (ZeusPlatform.getInstance().getActivity() != null) {
                    addLoginTips();
                } else {
                    openLoginUI();
                }
            }
        }
    }

    /**
     * Resources are found by name at run time through getIdentifier, so the layout and button ids
     * must exist in the app package.
     */
    private void addLoginTips() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            int resId = activity.getResources().getIdentifier("zeus_ysdk_layout_login_tips", "layout", activity.getPackageName());
            // Inflated with no root, so the MATCH_PARENT layout params are supplied where the view
            // is added.
            View view = LayoutInflater.from(activity).inflate(resId, null, false);
            // The empty listener consumes taps on the overlay, so touches do not reach the game
            // underneath and the tips stay until removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //空实现，点屏幕不消失
                }
            });

            int idTips = activity.getResources().getIdentifier("zeus_ysdk_login_tips_btn", "id", activity.getPackageName());
            TextView tvTips = (TextView) view.findViewById(idTips);
            // The tips button is the only way from the overlay to the login dialog.
            tvTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹窗,是游戏自己屏幕
                    YSDK.this.openLoginUI();
                }
            });

            //这3个游戏与众不同，必须特殊处理
            if ("com.tencent.tmgp.yunbu.cr2".equals(activity.getPackageName()) ||
                    "com.tencent.tmgp.yunbu.motorider".equals(activity.getPackageName()) ||
                    "com.tencent.tmgp.com.tencent.tmgp.yunbu.pool3".equals(activity.getPackageName())) {
                //伪全面屏(以为游戏是全面屏的屏幕尺寸）
                try {
                    //全屏
                    //set it to be no title
                    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    // A running activity has its content set, so it refuses a window feature.
                    e.printStackTrace();
                }
                // For these packages the activity window is switched to full screen and not
                // focusable before the overlay is added as a separate window.
                try {
                    //set it to be full screen
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        // Immersive sticky flags hide the status and navigation bars on the
                        // overlay view itself.
                        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        view.setSystemUiVisibility(uiOptions);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                        // layoutInDisplayCutoutMode exists only from API 28, so it is set only on
                        // those versions to let content reach the display cutout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(lp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //防止被另外的widow所hook，不能显示
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    try {
                        // addView fails for a view that already has a parent, so any existing
                        // attachment is removed first; failures are only printed.
                        if (view.getParent() != null) {
                            wm.removeView(view);
                        }
                        wm.addView(view, params);
                        mLoginTipsView = view;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // All other packages get the overlay as a full-size child of the activity's
                // content FrameLayout.
                FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                mLoginTipsView = view;
            }
        }
    }

    /**
     * Which parent the overlay got is not recorded, so both removal paths are tried; after the
     * FrameLayout removal getParent returns null and the WindowManager removal is skipped.
     */
    private void removeLoginTips() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            if (mLoginTipsView != null) {
                FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (mLoginTipsView.getParent() != null) {
                    frameLayout.removeView(mLoginTipsView);
                }
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    try {
                        if (mLoginTipsView.getParent() != null) {
                            wm.removeView(mLoginTipsView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The tips dialog is dismissed as well whenever it was created, even without an activity.
        if (mZeusYSDKLoginTipsDialog != null) {
            mZeusYSDKLoginTipsDialog.dismiss();
        }
    }


    /**
     * Reads the login record again instead of trusting a callback argument, so it also serves the
     * path where login finds an existing session.
     */
    public void ysdkLoginSuccess() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtils.d(TAG, "[ret] " + ret.ret);
        LogUtils.d(TAG, "[flag] " + ret.flag);
        LogUtils.d(TAG, "[platform] " + ret.platform);

        //ret.getAccessToken():OpenKey ,ret.pf:pf,ret.pf_key:pf_key
        if (isUserLogin(ret)) {
            mOpenId = ret.open_id;
            mNickName = ret.nick_name;
            String accountType;
            // QQ logins use the pay token as mOpenKey and WX logins use the access token; other
            // platforms leave mOpenKey as it was.
            if (ret.platform == LOGIN_TYPE_QQ) {
                mOpenKey = ret.getPayToken();
                accountType = "QQ";
            } else if (ret.platform == LOGIN_TYPE_WX) {
                mOpenKey = ret.getAccessToken();
                accountType = "WX";
            } else {
                accountType = "NA";
            }

            pf = ret.pf;
            pfKey = ret.pf_key;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accountType", accountType);
                jsonObject.put("openId", mOpenId);
                jsonObject.put("nickName", mNickName);
                // The JSON openKey is always the access token, whatever platform set mOpenKey
                // above.
                jsonObject.put("openKey", ret.getAccessToken());
                jsonObject.put("isSandBox", mSandbox);
                mLoginInfo = jsonObject.toString();
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception", e);
            }

            removeLoginTips();
            mLogining = false;
            // A successful channel login reports the player to the host as real-name certified and
            // 18 years old.
            ZeusSDK.getInstance().setRealNameCertification(true);
            ZeusSDK.getInstance().setPlayerAge(18);

            if (mLoginListener != null) {
                ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                channelUserInfo.setChannelName(PAY_PLATFORM);
                channelUserInfo.setChannelUserId(mOpenId);
                channelUserInfo.setChannelUserName(mNickName);
                channelUserInfo.setChannelExtraInfo(mLoginInfo);
                // The login listener is called at most once and then cleared; a later login needs
                // a new listener.
                mLoginListener.onLoginSuccess(channelUserInfo);
                mLoginListener = null;
            }
            // Resumes a pay call that was waiting for this login, using the pay info and listener
            // stored by pay.
            if (mToPay) {
                mToPay = false;
                if (mOnPayListener != null && mPayInfo != null) {
                    if (ret.flag == 0) {
                        pay(mPayInfo, mOnPayListener);
                    } else {
                        mOnPayListener.onPayFailed(12003, "user login failed");
                        ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                    }
                }
            }
        } else {
            // An invalid record has already been logged out by isUserLogin, so the login dialog is
            // opened again.
            openLoginUI();
        }
    }

    public void openLoginUI() {
        // Set before the activity check, so login treats a login as in progress even when no
        // dialog could be shown.
        mLogining = true;

        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            //SDK打点 渠道开始登录
            LoginEvent loginEvent = new LoginEvent();
            // The start event carries an empty user id because no channel user is known yet.
            loginEvent.setUserId("");
            loginEvent.setEvent("channel_login_start");
            ChannelLoginAnalytics.loginAnalytics(loginEvent);

            ZeusYSDKLoginDialog zeusYSDKLoginDialog = new ZeusYSDKLoginDialog(activity);
            zeusYSDKLoginDialog.show();
        }
    }

    /**
     * Reopens the dialog only while a login is still in progress; after ysdkLoginSuccess it does
     * nothing.
     */
    public void retryLogin() {
        if (mLogining) {
            openLoginUI();
        }
    }

    public void login(int loginType) {
        LogUtils.d(TAG, "[login] loginType=" + loginType);
        // QQ and WX logins are posted to the main thread with a 1000 ms delay; any other type
        // starts no login.
        switch (loginType) {
            case LOGIN_TYPE_QQ:
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        YSDKApi.login(ePlatform.QQ);
                    }
                }, 1000);
                break;
            case LOGIN_TYPE_WX:
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        YSDKApi.login(ePlatform.WX);
                    }
                }, 1000);
                break;
        }

        //单纯用来隐藏登陆提示框
        removeLoginTips();
    }

    /**
     * Success is reported right after YSDKApi.logout returns, without waiting for any YSDK result.
     */
    public void logout(OnChannelLogoutListener logoutListener) {
        logoutYSDK();
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void logoutYSDK() {
        YSDKApi.logout();
    }

    //异账号时，让用户选择使用本地账号还是拉起账号
    public void showDiffLogin() {
        // Uses the current activity as the dialog context; the two buttons choose the argument for
        // YSDKApi.switchUser.
        AlertDialog.Builder builder = new AlertDialog.Builder(ZeusPlatform.getInstance().getActivity());
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.showToast("选择使用本地账号");
                YSDKApi.switchUser(false);
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.showToast("选择使用拉起账号");
                YSDKApi.switchUser(true);
            }
        });
        builder.show();
    }

    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        if (listener != null) {
            mOnPayListener = listener;
        }
        // The pay info is stored before the login check so that ysdkLoginSuccess can restart this
        // order.
        mPayInfo = payInfo;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (!isUserLogin(ret)) {
            mToPay = true;
            // Passes the stored login listener, which may be null, so a pay-triggered login only
            // notifies a listener left from an earlier call.
            login(mLoginListener);
            return;
        }
        orderByClient(payInfo);
    }

    public void showTip(final String tip) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(tip);
            }
        });
    }

    /**
     * Runs on the main thread, reusing one non-cancelable dialog and only updating its message
     * when it is already shown.
     */
    public void showProgress(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(ZeusPlatform.getInstance().getActivity());
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(msg);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    private void hideProgress() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Cleared so that the next showProgress builds a new dialog for the current
                // activity.
                mProgressDialog = null;
            }
        });
    }

    private void orderByClient(PayInfo payInfo) {
        LogUtils.d(TAG, "[payParams] " + payInfo.toString());
        // One item per order, num 1, with the host price divided by mRatio.
        PayItem item = new PayItem();
        item.id = payInfo.getPayParams().getProductId();
        item.name = payInfo.getPayParams().getProductName();
        item.desc = payInfo.getPayParams().getProductDesc();
        item.price = payInfo.getPayParams().getPrice() / mRatio;
        item.num = 1;
        // Null when WG_COIN_ICON_NAME names no drawable.
        byte[] iconData = getResourceData();
        // The zone is the player's server when WG_MULTI_SERVERS is set, otherwise "1".
        String zoneId = getServerId();
        String extension = payInfo.getExtension();
        LogUtils.d(TAG, "[extension] " + extension);
        // A null extension becomes an empty string; the same value is passed for both string
        // arguments of buyGoods that follow the icon data.
        if (extension == null) {
            extension = "";
        }
        LogUtils.d(TAG, "MidasAppKey set:" + !TextUtils.isEmpty(mMidasAppKey));
        YSDKApi.buyGoods(mCanChange, zoneId, item, mMidasAppKey, iconData, extension, extension, new BuyGoodsListener(payInfo));
    }

    /**
     * Each order gets its own listener carrying its PayInfo for the result and analytics, but it
     * reports through the outer mOnPayListener, which is read at callback time and cleared after
     * the first report.
     */
    private class BuyGoodsListener implements PayListener {
        private PayInfo mPayInfo;

        BuyGoodsListener(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void OnPayNotify(PayRet payRet) {
            // ret 0 means YSDK handled the request and payState gives the outcome; any other ret
            // is classified by flag below.
            if (payRet.ret == 0) {
                // 根据返回的payState值判断支付结果
                switch (payRet.payState) {
                    case 0:// 支付成功
                        LogUtils.d(TAG, "[Pay success] " + payRet.toString());
                        if (mOnPayListener != null) {
                            ChannelPayResult result = new ChannelPayResult();
                            result.setOrderId(mPayInfo.getPayParams().getOrderId());
                            result.setZeusOrderId(mPayInfo.getZeusOrderId());
                            result.setProductId(mPayInfo.getPayParams().getProductId());
                            result.setProductName(mPayInfo.getPayParams().getProductName());
                            result.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                            mOnPayListener.onPaySuccess(result);
                            mOnPayListener = null;
                        }
                        break;
                    case 1:// 取消支付
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayCancel();
                            mOnPayListener = null;
                        }
                        break;
                    case 2:// 支付异常
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, payRet.toString());
                            mOnPayListener = null;
                        }
                        break;
                    case -1:// 支付结果未知
                        LogUtils.w(TAG, "[Pay unknown] " + payRet.toString());
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, payRet.toString());
                            mOnPayListener = null;
                        }
                        break;
                }

                // Analytics runs even when the listener was already cleared: state 0 logs success,
                // 1 logs cancel, and every other state, including -1 and states with no case
                // above, logs a failure.
                if (payRet.payState == 0) {
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_return_success", mPayInfo, null);
                } else if (payRet.payState == 1) {
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel", mPayInfo, JSON.toJSONString(payRet));
                } else {
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, JSON.toJSONString(payRet));
                }
            } else {
                // 通过flag值判断错误
                switch (payRet.flag) {
                    case 4001:// 用户取消
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayCancel();
                            mOnPayListener = null;
                        }
                        break;
                    // An expired login both fails the order and reopens the login dialog, so the
                    // player can sign in again before retrying.
                    case 3100:// 登陆态过期
                        LogUtils.w(TAG, "登陆态过期，请重新登陆：" + payRet.toString());
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, payRet.toString());
                            mOnPayListener = null;
                        }
                        openLoginUI();
                        break;
                    // These flags fail like the default case, but the message gets a "pay failed:"
                    // prefix.
                    case 1001:
                    case 1002:
                    case 2002:
                    case 2003:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, "pay failed:" + payRet.toString());
                            mOnPayListener = null;
                        }
                        break;
                    default:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, payRet.toString());
                            mOnPayListener = null;
                        }
                        break;
                }

                // Every non-zero ret is logged as a failure, including the user cancel reported to
                // the listener as onPayCancel.
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, JSON.toJSONString(payRet));
            }
        }
    }

    /**
     * Maps the recorded platform to ePlatform only when the record flag is 0; otherwise it returns
     * ePlatform.None.
     */
    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }

    private boolean isUserLogin(UserLoginRet ret) {
        LogUtils.d(TAG, "[isUserLogin] " + ret);
        // A login counts only with a non-null record, ret 0, flag 0 and a non-empty access token.
        if (ret != null && ret.ret == 0 && ret.flag == 0 && !ret.getAccessToken().isEmpty()) {
            return true;
        }
        // Any failed check logs out of YSDK as a side effect, so every caller of this check clears
        // a partial login.
        YSDKApi.logout();
        return false;
    }

    private byte[] getResourceData() {
        byte[] bytes = null;

        // Builds the reference from WG_COIN_ICON_NAME, e.g. "coin" gives "R.drawable.coin"; an
        // unset name becomes the text "null" through string concatenation.
        int idIcon = getIdentifier(ZeusSDK.getInstance().getContext(), "R.drawable." + mCoinIconName);
        if (idIcon != 0) {
            Bitmap b = BitmapFactory.decodeResource(ZeusSDK.getInstance().getContext().getResources(), idIcon);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the bytes.
            b.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    public static int getIdentifier(Context context, String resourceRef) {
        if (resourceRef != null) {
            // The limit of 3 keeps any further dots in the name, e.g. "R.drawable.a.b" splits into
            // "R", "drawable" and "a.b"; the first part is ignored and the second is used as the
            // resource type.
            String[] splits = resourceRef.split("\\.", 3);
            if (splits.length == 3) {
                return context.getResources().getIdentifier(splits[2], splits[1], context.getPackageName());
            }
        }
        // A null reference or one with fewer than three parts gives 0, which callers treat as not
        // found.
        return 0;
    }


    /**
     * key=YSDK_URL对应的地址不是"https://ysdktest.qq.com"，则就是公司的正式环境
     */
    private boolean checkSandbox() {
        // A missing file, or a file without YSDK_URL, takes the else branch and counts as sandbox.
        Map<String, String> map = ZeusSDK.getInstance().parseAssetsKeyValueConfigFile("ysdkconf.ini", false);
        if (map != null && map.containsKey("YSDK_URL")) {
            String url = map.get("YSDK_URL");
            LogUtils.d(TAG, "ysdkUrl:" + url);
            // Sandbox only when the configured URL equals the test address, ignoring case; any
            // other value counts as the live environment.
            return "https://ysdktest.qq.com".equalsIgnoreCase(url);
        } else {
            LogUtils.e(TAG, "YSDK conf error!");
            return true;
        }
    }

    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        // Null input is logged and ignored, so the earlier server id and cache entry stay.
        if (extraPlayerInfo == null) {
            LogUtils.e(TAG, "[ExtraPlayerInfo] data is null.");
            return;
        }

        LogUtils.d(TAG, "[ExtraPlayerInfo] " + extraPlayerInfo);
        // The server id is kept in memory for getServerId, and the whole info is cached as a
        // fallback for when mServerId is empty.
        mServerId = extraPlayerInfo.getServerId();
        ZeusCache.getInstance().saveObject(YSDK_PLAYER_INFO, extraPlayerInfo);
    }


    private String getServerId() {
        // With WG_MULTI_SERVERS off, every order uses zone "1" whatever server was submitted.
        String serverId = "1";
        if (mMultiServers) {
            if (!TextUtils.isEmpty(mServerId)) {
                serverId = mServerId;
            } else {
                // Used only when no server id was submitted since this instance was created.
                ExtraPlayerInfo extraPlayerInfo = ZeusCache.getInstance().getObject(YSDK_PLAYER_INFO, ExtraPlayerInfo.class);
                if (extraPlayerInfo != null) {
                    serverId = extraPlayerInfo.getServerId() + "";
                }
            }
        }

        return serverId;
    }

    /**
     * The field initializer passes this instance to the callback and runs during construction,
     * before initSDK registers it.
     */
    private YSDKCallback mYSDKCallback = new YSDKCallback(this);
}
