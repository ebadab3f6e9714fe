/*
 * Stand-in for the sign-in SDK's GoogleLogin, the Google sign-in provider. The Google SDK is not in this
 * build (SocialLoginManager's probe finds no class), so a sign-in through it is refused.
 */
package com.zenratra.auth.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.m.SType;
import com.zenratra.auth.provider.SocialLoginProvider;
import com.zenratra.social.SocialLoginCallBack;

public class GoogleLogin implements SocialLoginProvider {

    private static final GoogleLogin instance = new GoogleLogin();

    private GoogleLogin() {
    }

    public static GoogleLogin getInstance() {
        return instance;
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(SType.GOOGLE, 3, "The Google SDK is not integrated");
        }
    }

    @Override
    public boolean logout(Context context) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
