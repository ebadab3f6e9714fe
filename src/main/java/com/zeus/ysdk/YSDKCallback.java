/*
 * Receives YSDK user, crash-report and anti-addiction callbacks and turns them into actions on the
 * YSDK object held in a static field. Each login result is first reported to channel login
 * analytics as a success, a cancel or a failure. It is then mapped to a tip, a retry or a logout,
 * or on success to the start of anti-addiction reporting. Wakeup results may show a
 * different-login notice or log out. Time-limit and login-limit instructions with ret 0 go to one
 * executor, which may log out, shows a blocking dialog or web page, reports the execution to YSDK,
 * and may exit the app once the user dismisses it. The constructor must run before the login,
 * wakeup and instruction handlers, because they all read the static field it sets.
 */
package com.zeus.ysdk;

import android.content.DialogInterface;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.ysdk.utils.ZeusYSDKDialog;

public class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    private static final String TAG = YSDKCallback.class.getName();

    /**
     * Static, so each new instance replaces the target used by every instance; it stays null until
     * the first constructor call.
     */
    public static YSDK mYsdk;

    /**
     * 是否正在执行防沉迷指令
     */
    private boolean mAntiAddictExecuteState;

    /**
     * Sets the shared static target rather than an instance field, so callbacks arriving on older
     * instances also act on this YSDK.
     */
    public YSDKCallback(YSDK ysdk) {
        YSDKCallback.mYsdk = ysdk;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        LogUtils.d(TAG, "[OnLoginNotify] " + ret.toString());
        // The analytics split is coarser than the switch below: flag 0 is a success, 1001 and 2002
        // are cancels, and every other flag, including 3101 and 3103, is logged as a failure with
        // the result text as detail; the user id is always left empty.
        if (ret.flag == 0) {
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setUserId("");
            loginEvent.setEvent("channel_login_return_success");
            ChannelLoginAnalytics.loginAnalytics(loginEvent);
        } else if (ret.flag == 1001 || ret.flag == 2002) {
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setUserId("");
            loginEvent.setEvent("channel_login_return_cancel");
            loginEvent.setDetail("[OnLoginNotify] " + ret.toString());
            ChannelLoginAnalytics.loginAnalytics(loginEvent);
        } else {
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setUserId("");
            loginEvent.setEvent("channel_login_return_failed");
            loginEvent.setDetail("[OnLoginNotify] " + ret.toString());
            ChannelLoginAnalytics.loginAnalytics(loginEvent);
        }
        // Example: flag 2002 was logged above as a cancel, then shows the WeChat-cancel tip and
        // retries login; flag 1002 was logged as a failure, then gets the QQ-failure tip and a
        // retry.
        switch (ret.flag) {
            case 0:
                mYsdk.ysdkLoginSuccess();
                //设置防沉迷启动定时上报
                if (ret.getLoginType() != 2) {
                    YSDKApi.setAntiAddictGameStart();
                }
                break;
            case 1001:
                mYsdk.showTip("QQ登录取消，请重新授权");
                mYsdk.retryLogin();
                break;
            case 1002:
                mYsdk.showTip("QQ登录失败，请重试");
                mYsdk.retryLogin();
                break;
            case 1003:
                mYsdk.showTip("网络异常，请连接网络后重试");
                mYsdk.retryLogin();
                break;
            case 1004:
                mYsdk.showTip("手机未安装手Q，请安装后重试");
                mYsdk.retryLogin();
                break;
            case 1005:
                mYsdk.showTip("手机手Q版本太低，请升级后重试");
                mYsdk.retryLogin();
                break;
            case 2000:
                mYsdk.showTip("手机未安装微信，请安装后重试");
                mYsdk.retryLogin();
                break;
            case 2001:
                mYsdk.showTip("手机微信版本太低，请升级后重试");
                mYsdk.retryLogin();
                break;
            case 2002:
                mYsdk.showTip("微信授权取消，请重新授权");
                mYsdk.retryLogin();
                break;
            case 2003:
                mYsdk.showTip("微信登录失败，请重新授权");
                mYsdk.retryLogin();
                break;
            case 2004:
                mYsdk.showTip("微信登录失败，请重试");
                mYsdk.retryLogin();
                break;
            // The default label may sit in the middle of the switch; 3100 and any flag not listed,
            // such as 4000, log out and retry without showing a tip.
            case 3100:
            default:
                mYsdk.logoutYSDK();
                mYsdk.retryLogin();
                break;
            case 3101:
                //没有进行实名认证的用户，提示后重新登录
                mYsdk.showTip("您的账号没有进行实名认证，请实名认证后重试");
                mYsdk.logoutYSDK();
                mYsdk.retryLogin();
                break;
            // Unlike 3101, this case logs out without retrying, so the player stays logged out
            // after the tip.
            case 3103:
                //没有进行实名认证的用户，提示后登出
                mYsdk.showTip("您的账号没有进行实名认证，请实名认证后继续游戏~");
                mYsdk.logoutYSDK();
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        LogUtils.d(TAG, "[OnWakeupNotify] " + wakeupRet.toString());
        // Flag 3302 does nothing and 3303 shows the different-login notice, while 3301 and every
        // unlisted flag log out.
        if (3302 == wakeupRet.flag) {
            //handle no pending
        } else if (wakeupRet.flag == 3303) {
            //异地登录
            mYsdk.showDiffLogin();
        } else if (wakeupRet.flag == 3301) {
            //需要重新登录
            LogUtils.d(TAG, "need login");
            mYsdk.logoutYSDK();
        } else {
            mYsdk.logoutYSDK();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        LogUtils.d(TAG, "[OnRelationNotify] " + userRelationRet.toString());
        String relationJson = "flag:" + userRelationRet.flag + "\n";
        relationJson += "msg:" + userRelationRet.msg + "\n";
        relationJson += "platform:" + userRelationRet.platform + "\n";
        // Only the first person in the list is read, and a null or empty list skips the block.
        if (userRelationRet.persons != null && userRelationRet.persons.size() > 0) {
            PersonInfo personInfo = userRelationRet.persons.firstElement();
            StringBuilder info = new StringBuilder();
            info.append("UserInfoResponse json: \n");
            info.append("nick_name: " + personInfo.nickName + "\n");
            info.append("open_id: " + personInfo.openId + "\n");
            info.append("userId: " + personInfo.userId + "\n");
            info.append("gender: " + personInfo.gender + "\n");
            info.append("picture_small: " + personInfo.pictureSmall + "\n");
            info.append("picture_middle: " + personInfo.pictureMiddle + "\n");
            info.append("picture_large: " + personInfo.pictureLarge + "\n");
            info.append("provice: " + personInfo.province + "\n");
            info.append("city: " + personInfo.city + "\n");
            info.append("country: " + personInfo.country + "\n");
        }
    }

    @Override
    public String OnCrashExtMessageNotify() {
        //bugly 获取信息回调
        return null;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        //bugly 获取信息回调
        return null;
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        LogUtils.d(TAG, "[onTimeLimitNotify] " + ret.toString());
        // Results with a non-zero ret are ignored; every rule family falls to the default branch,
        // so every successful instruction goes to the executor.
        if (ret.ret == 0) {//0：获取实际指令成功
            String ruleFamily = ret.ruleFamily;
            switch (ruleFamily) {
                default:
                    executeInstruction(ret);
                    break;
            }
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Same handling as the time-limit callback, except that the result is not logged first.
        if (ret.ret == 0) {//0：获取实际指令成功
            String ruleFamily = ret.ruleFamily;
            switch (ruleFamily) {
                default:
                    executeInstruction(ret);
                    break;
            }
        }
    }

    /**
     * 执行防沉迷指令
     */
    private void executeInstruction(final AntiAddictRet ret) {
        LogUtils.d(TAG, "[executeInstruction] ret.ruleFamily=" + ret.ruleFamily + ",ret.type=" + ret.type + ",ret.modal=" + ret.modal);
        final int modal = ret.modal;
        // Modal instructions log out at once, before the busy check below, so a modal instruction
        // logs out even when its dialog is skipped, and also when its type is not 1, 2 or 3, in
        // which case nothing is shown or reported.
        if (modal == 1) {
            mYsdk.logoutYSDK();
        }
        switch (ret.type) {
            case 1:
            case 2:
                // The busy flag lets only one instruction dialog show at a time; an instruction
                // that arrives while one is open is dropped with no dialog and no report. Because
                // the dialog cannot be cancelled, only its button clears the flag.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    /**
                     * 弹出包含ret的title和content的确认弹窗
                     */
                    new ZeusYSDKDialog.Builder(ZeusPlatform.getInstance().getActivity())
                            .isShowClose(false)
                            .setCancelable(false)
                            .setTitle(ret.title)
                            .setMessage(ret.content)
                            .setConfirmButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing the flag lets the next instruction show; for a
                                    // modal instruction the app then exits.
                                    changeExecuteState(false);
                                    if (modal == 1) {
                                        AppUtils.exitApp();
                                    }
                                }
                            }).build().show();
                    // Execution is reported as soon as the dialog is shown, not when the user
                    // confirms it.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    // Type 3 shows the instruction's URL in a dialog that cannot be cancelled, so
                    // its close button is the only way out; that button clears the flag and, for a
                    // modal instruction, exits the app.
                    new ZeusYSDKDialog.Builder(ZeusPlatform.getInstance().getActivity())
                            .setCancelable(false)
                            .isShowClose(true)
                            .setCloseButtonListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeExecuteState(false);
                                    if (modal == 1) {
                                        AppUtils.exitApp();
                                    }
                                }
                            })
                            .setUrl(ret.url).build().show();
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }

    /**
     * 设置防沉迷指令执行状态
     */
    private void changeExecuteState(boolean executeState) {
        // Called only from the dialog buttons, always with false, which reopens the executor to
        // new instructions.
        mAntiAddictExecuteState = executeState;
    }

    @Override
    public void onWindowClose() {
        //防沉迷实名窗口关闭回调
    }

}
