/*
 * Stand-in for the sign-in SDK's SocialLoginProvider: one social sign-in (Facebook, Google, QQ,
 * WeChat) as SocialLoginManager drives it.
 */
package com.zenratra.auth.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.social.SocialLoginCallBack;

public interface SocialLoginProvider {
    void login(Activity activity, SocialLoginCallBack callBack);

    boolean logout(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
