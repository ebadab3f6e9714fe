/*
 * Stand-in for the sign-in SDK's SType: the kinds of account a user signs in or binds with. The
 * name is the lower-case constant name.
 */
package com.zenratra.auth.m;

import java.util.Locale;

public enum SType {
    OTHERS, FACEBOOK, GOOGLE, TWITER, AMAZON, WECHAT, QQ, HUAWEI, VIVO, OPPO, MI, EMAIL, PHONE,
    ADJUST, PASSWORD, MOVEUSER, MOVESID, OTHER_DID, ANDROID_DID;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
