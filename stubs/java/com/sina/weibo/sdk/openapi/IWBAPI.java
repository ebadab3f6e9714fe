/*
 * Stand-in for the Weibo SDK's IWBAPI: register, sign in, share. A share is started for an
 * activity result; the Activity hands that result to doResultIntent.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void setLoggerEnable(boolean enable);

    void authorize(Activity activity, WbAuthListener listener);

    void authorizeClient(Activity activity, WbAuthListener listener);

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);

    /** Answers callback for the result of a share; false when requestCode is not a share's. */
    boolean doResultIntent(int requestCode, int resultCode, Intent data, WbShareCallback callback);
}
