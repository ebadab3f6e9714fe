/*
 * Chooses and caches the social login provider for an SType, checking by class name that the
 * matching third-party SDK is present before using its singleton. login resolves the provider and
 * either starts sign-in or reports failure. dispatchActivityResult forwards activity results to
 * every provider resolved so far. logout signs out of the current user's provider, or out of all
 * resolved providers. State lives in two static fields: currentProvider, replaced on each lookup,
 * and loginProviders, which this class only appends to.
 */
package com.zenratra.auth.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.provider.SocialLoginProvider;
import com.zenratra.auth.facebook.FacebookLogin;
import com.zenratra.auth.google.GoogleLogin;
import com.zenratra.auth.qq.QqLogin;
import com.zenratra.auth.wechat.WeChatLogin;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.t.ClassExistence;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交登录统一管理类（FB，Google，QQ，WeChat）
 * 同一时间只保留一个当前 Login Provider
 * */

public class SocialLoginManager {
    public static String logTag = "AuthKit_[SocialLogin] ";

    /**
     * Holds the provider from the most recent lookup. It is set to null when the type is
     * unsupported or its SDK is absent.
     */
    public static SocialLoginProvider currentProvider;
    /**
     * Created on the first successful lookup.
     */
    public static List<SocialLoginProvider> loginProviders;

    /**
     * 获取登录实例对象，对应 SDK 未集成时返回 null
     * @param type 登录类型 ：FB，Google，QQ，WeChat
     * @return 登录实例
     */
    public static SocialLoginProvider getLoginProvider(SType type){

        switch (type) {
            case FACEBOOK:
                // Reuses the current provider only if it is already of the requested kind.
                // Otherwise the SDK class check runs and that provider's singleton replaces it.
                if (currentProvider == null || !(currentProvider instanceof FacebookLogin)) {
                    if (ClassExistence.checkClass("com.facebook.login.LoginManager")) {
                        currentProvider = FacebookLogin.getInstance();
                    } else {
                        DLog.e(logTag + "App has not integrated 'facebook-login' SDK");
                        // A missing SDK also drops whichever provider was current before. The
                        // break skips the debug line below, which would dereference null.
                        currentProvider = null;
                        break;
                    }
                }

                if (DLog.isDebug()) {
                    DLog.d(logTag + "getLoginInstance FACEBOOK " + currentProvider.hashCode());
                }
                break;
            case GOOGLE:
                if (currentProvider == null || !(currentProvider instanceof GoogleLogin)) {
                    if (ClassExistence.checkClass("com.google.android.gms.auth.api.signin.GoogleSignIn")) {
                        currentProvider = GoogleLogin.getInstance();
                    } else {
                        DLog.e(logTag + "App has not integrated google 'play-services-auth' SDK");
                        currentProvider = null;
                        break;
                    }
                }

                if (DLog.isDebug()) {
                    DLog.d(logTag + "getLoginInstance GOOGLE " + currentProvider.hashCode());
                }
                break;
            case QQ:
                if (currentProvider == null || !(currentProvider instanceof QqLogin)) {
                    if (ClassExistence.checkClass("com.tencent.tauth.Tencent")) {
                        currentProvider = QqLogin.getInstance();
                    } else {
                        DLog.e(logTag + "App has not integrated QQ 'open_sdk_xxx_lite.jar' SDK");
                        currentProvider = null;
                        break;
                    }
                }

                if (DLog.isDebug()) {
                    DLog.d(logTag + "getLoginInstance QQ " + currentProvider.hashCode());
                }
                break;
            case WECHAT:
                if (currentProvider == null || !(currentProvider instanceof WeChatLogin)) {
                    if (ClassExistence.checkClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                        currentProvider = WeChatLogin.getInstance();
                    } else {
                        DLog.e(logTag + "App has not integrated WeChat 'wechat-sdk-android-with-mta' SDK");
                        currentProvider = null;
                        break;
                    }
                }

                if (DLog.isDebug()) {
                    DLog.d(logTag + "getLoginInstance WECHAT " + currentProvider.hashCode());
                }
                break;
            default:
                /** 因为不支持的 SType 类型，所以把 currentProvider 置为空 */
                currentProvider = null;
                break;
        }

        if (currentProvider != null) {
            /** 保存已经使用过的 LoginProvider，如果不在集合内，则添加 */
            if (loginProviders == null) {
                loginProviders = new ArrayList<>();
            }
            // contains uses equals, so looking up FACEBOOK twice adds FacebookLogin once, because
            // getInstance returns the same holder instance each time.
            if (!loginProviders.contains(currentProvider)) {
                loginProviders.add(currentProvider);
            }
        }

        return currentProvider;
    }

    /**
     * 向 FB，Google 等提供分发社交登录的 onActivityResult
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to dispatch until a provider has been resolved. After that, each resolved
        // provider receives every result, whatever its request code.
        if (loginProviders == null)
            return;

        for (SocialLoginProvider loginProvider : loginProviders) {
            loginProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     *
     * @param activity 需要 Activity Context，一般传入当前 Activity
     * @param type 目前 SType 包括 FACEBOOK，GOOGLE，QQ，WECHAT
     * @param callBack 登录成功，失败的回调
     */
    public static void login(Activity activity, SType type, SocialLoginCallBack callBack){
        // An unsupported type or a missing SDK gives null here. That is reported as failure code 3
        // instead of starting a login.
        currentProvider = getLoginProvider(type);

        if (currentProvider != null){
            DLog.d(logTag + "login Instace " + currentProvider.hashCode());
        }

        if (currentProvider != null){
            currentProvider.login(activity,callBack);
        }else{
            /** SType is not supported */
            if (callBack != null){
                callBack.onFailed(type,3,"The SType is not supported");
            }
        }
    }

    /**
     * 有当前用户时，根据其 SType 获得相应 LoginProvider 注销；否则注销所有使用过的 LoginProvider
     *
     * @param context 上下文
     *
     * @return 注销成功返回 true
     */
    public static boolean logout(Context context){
        // current user
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        // This lookup also makes the user's provider the currentProvider. A null provider, from a
        // missing SDK, counts as a successful logout.
        if (user != null && user.getStype() != null){
            SocialLoginProvider provider = getLoginProvider(user.getStype());
            if (provider == null){
                return true;
            }
            return provider.logout(context);

        }else{
            // Without a current user or type, every resolved provider is logged out. Their boolean
            // results are ignored; only an exception returns false, and it stops the loop at that
            // provider.
            if (loginProviders == null) {
                return true;
            }
            try {
                for (SocialLoginProvider loginProvider : loginProviders) {
                    loginProvider.logout(context);
                }
                return true;
            } catch (Exception e) {
                DLog.e(e);
                return false;
            }
        }
    }
}
