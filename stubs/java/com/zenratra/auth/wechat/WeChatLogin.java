/*
 * Stand-in for the sign-in SDK's WeChatLogin, the WeChat sign-in provider over the real WeChat
 * OpenSDK: login sends a SendAuth request to WeChat; WeChat's answer reaches the app's
 * wxapi.WXEntryActivity (YFWXEntryActivity), which hands it to onAuthResp.
 */
package com.zenratra.auth.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.provider.SocialLoginProvider;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;

import java.util.UUID;

public class WeChatLogin implements SocialLoginProvider {

    /** Code of an error reported by the social SDK (as FacebookLogin uses it). */
    private static final int ERROR_SDK = 4;

    private static final WeChatLogin instance = new WeChatLogin();

    private SocialLoginCallBack pending;

    private WeChatLogin() {
    }

    public static WeChatLogin getInstance() {
        return instance;
    }

    /** The WeChat app id from the application's meta-data WECHAT_APP_ID, or null. */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("WECHAT_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack callBack) {
        String appId = getAppId(activity);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        if (appId != null) {
            api.registerApp(appId);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        pending = callBack;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            pending = null;
            if (callBack != null) {
                callBack.onFailed(SType.WECHAT, ERROR_SDK, "WeChat is not installed or refused the request");
            }
        }
    }

    /** WeChat's answer to the pending login: the user is WeChat's openId, or the auth code. */
    public void onAuthResp(SendAuth.Resp resp) {
        SocialLoginCallBack callBack = pending;
        pending = null;
        if (callBack == null) {
            return;
        }
        String userId = resp.openId != null && !resp.openId.isEmpty() ? resp.openId : resp.code;
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callBack.onCancel(SType.WECHAT);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            callBack.onFailed(SType.WECHAT, ERROR_SDK, "WeChat error " + resp.errCode + ": " + resp.errStr);
        } else if (userId == null || userId.isEmpty()) {
            callBack.onFailed(SType.WECHAT, ERROR_SDK, "WeChat answered without a user");
        } else {
            SocialAccount account = new SocialAccount();
            account.sType = SType.WECHAT;
            account.id = userId;
            callBack.onSuccess(account);
        }
    }

    @Override
    public boolean logout(Context context) {
        pending = null;
        return true;
    }

    /** WeChat answers through its entry activity, not through activity results. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
