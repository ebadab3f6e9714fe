/*
 * Stand-in for the Weibo SDK's API object. Sign-in answers at once for the device's Weibo user
 * (an id made on the first sign-in, a new token each time). A share starts the Weibo share screen
 * for a result (an implicit Intent, ACTION_SHARE, with extras "text" and "image");
 * doResultIntent turns that result into the callback: RESULT_OK completes, RESULT_CANCELED
 * cancels, any other code is an error.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

class WBAPIImpl implements IWBAPI {

    private static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private static final String TAG = "WeiboSDK";
    private static final int SHARE_REQUEST_CODE = 0x5B01;
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(30);

    private AuthInfo authInfo;
    private boolean logEnabled;
    private String uid;
    private boolean sharing;

    @Override
    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
        log("registered app " + authInfo.getAppKey());
    }

    @Override
    public void setLoggerEnable(boolean enable) {
        logEnabled = enable;
    }

    /**
     * authorize here does exactly what authorizeClient does; in the Weibo SDK, authorizeClient
     * signs in only through the Weibo app, while authorize can fall back to a web sign-in page.
     */
    @Override
    public void authorize(Activity activity, WbAuthListener listener) {
        authorizeClient(activity, listener);
    }

    @Override
    public void authorizeClient(Activity activity, WbAuthListener listener) {
        if (authInfo == null) {
            listener.onError(new UiError(-1, "app not registered", "call registerApp first"));
            return;
        }
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
        }
        log("authorized user " + uid + " for " + authInfo.getAppKey());
        listener.onComplete(new Oauth2AccessToken(uid, UUID.randomUUID().toString(), System.currentTimeMillis() + TOKEN_LIFETIME_MS));
    }

    @Override
    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored and the share always goes out as this one implicit Intent; in the
        // Weibo SDK, true limits the share to the Weibo app.
        Intent intent = new Intent(ACTION_SHARE);
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.imageObject != null && message.imageObject.imageData != null) {
            intent.putExtra("image", message.imageObject.imageData);
        }
        sharing = true;
        log("share started");
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    @Override
    public boolean doResultIntent(int requestCode, int resultCode, Intent data, WbShareCallback callback) {
        if (requestCode != SHARE_REQUEST_CODE || !sharing) {
            return false;
        }
        sharing = false;
        log("share result " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new UiError(resultCode, "share failed", "result code " + resultCode));
        }
        return true;
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
