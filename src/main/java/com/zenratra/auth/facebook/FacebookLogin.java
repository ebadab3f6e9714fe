/*
 * Runs Facebook sign-in through the SDK's LoginManager and turns the result into a SocialAccount
 * for the caller's SocialLoginCallBack. login registers a callback on a new CallbackManager and
 * starts the permission request. The host must then pass results to onActivityResult so the
 * manager can deliver them. On success, createAccount takes the name from the SDK's current
 * Profile; when there is none, an asynchronous Graph me request first stores the name in
 * pendingName. The singleton keeps account and pendingName across calls until logout clears them.
 */
package com.zenratra.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenratra.auth.provider.SocialLoginProvider;
import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Facebook登录
 */
public class FacebookLogin implements SocialLoginProvider {
    private String logTag = "AuthKit_[FBLogin] ";
    private SocialAccount account;
    // 由于 FB 的 me() 请求是异步的，所以接收到 requestProfile 的回调时，保存 name
    private String pendingName;
    /**
     * Null until the first login, and replaced by each later login. onActivityResult only forwards
     * to the latest one.
     */
    private CallbackManager callbackManager;

    private FacebookLogin() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static FacebookLogin instance = new FacebookLogin();
    }

    public static FacebookLogin getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 1.使用参数 accessToken，创建 account
     * 2.如果 Profile.getCurrentProfile() 返回的对象不为空，使用 Profile 字段，否则使用 me 请求得到的 name
     *
     * @param accessToken 包含了 token 和 userId
     * @return 包含了 token（包含了 token 和 expires等信息），name，id，stype
     */
    private SocialAccount createAccount(AccessToken accessToken) {
        SocialAccount account = null;

        // A null or expired token gives a null account, and callers still pass that null to
        // onSuccess.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            account = new SocialAccount();
            account.sType = SType.FACEBOOK;
            account.id = accessToken.getUserId();

            FacebookAccessToken token = new FacebookAccessToken(accessToken);
            account.accessToken = token;


            // Name precedence is the Profile name, then the name saved by the me request. When
            // neither exists, the account keeps its id, token and type but gets no name.
            Profile profile = Profile.getCurrentProfile();
            String name;
            if (profile != null) {
                name = profile.getName();
            } else if (!TextUtils.isEmpty(pendingName)) {
                name = pendingName;
            } else {
                if (DLog.isDebug()) {
                    DLog.d(logTag + "profile is null ");
                }

                return account;
            }

            account.name = name;
        } else {
            if (DLog.isDebug()) {
                DLog.d(logTag + "isLoggedIn: " + isLoggedIn);
            }
        }

        return account;
    }

    /**
     * @param activity 当前 Activity
     * @param callBack 登录成功，取消，失败的回调
     */
    @Override
    public void login(final Activity activity, final SocialLoginCallBack callBack) {

        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                DLog.d(logTag + this.hashCode() + " loginManager:onSuccess- " + loginResult.getAccessToken());

                // Both branches end in onSuccess: this one after the Graph request completes, the
                // other one immediately.
                if (Profile.getCurrentProfile() == null) {
                    // 没有 Profile 时，请求 me 获取 name 后再构造 account
                    requestProfile(loginResult.getAccessToken(), callBack);
                } else {

                    // 1.使用 accessToken，创建 account
                    // 2.如果 Profile.getCurrentProfile() 返回的对象不为空，使用 Profile 字段，构造 account
                    account = createAccount(loginResult.getAccessToken());

                    if (callBack != null) {
                        callBack.onSuccess(account);
                    }
                }
            }

            @Override
            public void onCancel() {
                DLog.d(logTag + this.hashCode() + " loginManager:onCancel-");
                if (callBack != null) {
                    callBack.onCancel(SType.FACEBOOK);
                }
            }

            @Override
            public void onError(FacebookException e) {
                DLog.e(logTag + "loginManager:onError" + "\n" + e.getMessage());
                if (callBack != null) {
                    callBack.onFailed(SType.FACEBOOK, 4, e.getMessage());
                }
            }
        });

        List<String> perms = new ArrayList<>();
        perms.add("public_profile");
        // Only the public_profile read permission is requested. The outcome arrives later through
        // onActivityResult and the callback registered above.
        loginManager.logInWithReadPermissions(activity, perms);
    }

    /**
     * 请求 me 获取 name，然后构造 account 并回调
     */
    private void requestProfile(final AccessToken accessToken, final SocialLoginCallBack callBack) {

        DLog.d(logTag + " [requestProfile] start ");

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

                // A null jsonObject still leads to onSuccess. createAccount then falls back to any
                // earlier pendingName or leaves the name unset.
                if (jsonObject != null) {
                    pendingName = jsonObject.optString("name");

                    if (DLog.isDebug()) {
                        DLog.d(logTag + "graphRequest object: " + jsonObject.toString());
                    }
                }

                account = createAccount(accessToken);

                if (callBack != null) {
                    callBack.onSuccess(account);
                }
            }
        });

        Bundle parameters = new Bundle();
        // Limits the me response to id and name, of which only name is read.
        parameters.putString("fields", "id,name");

        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 使用当前 Login 注销
     *
     * @param context 上下文
     * @return 注销成功返回 true
     */
    @Override
    public boolean logout(Context context) {
        try {
            if (DLog.isDebug()) {
                DLog.d(logTag + "logout");
            }
            // Any exception from the SDK is logged and reported as false. The cached account and
            // pendingName are cleared only when logOut returns normally.
            LoginManager.getInstance().logOut();
            account = null;
            pendingName = null;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Does nothing before the first login, because only login creates callbackManager.
        if (callbackManager != null) {
            if (DLog.isDebug()) {
                DLog.d(logTag + "onActivityResult");
            }
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
