/*
 * Stand-in for the sign-in SDK's QqLogin, the QQ sign-in provider. The QQ SDK is not in this
 * build (SocialLoginManager's probe finds no class), so a sign-in through it is refused.
 */
package com.zenratra.auth.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.m.SType;
import com.zenratra.auth.provider.SocialLoginProvider;
import com.zenratra.social.SocialLoginCallBack;

public class QqLogin implements SocialLoginProvider {

    private static final QqLogin instance = new QqLogin();

    private QqLogin() {
    }

    public static QqLogin getInstance() {
        return instance;
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(SType.QQ, 3, "The QQ SDK is not integrated");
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
