/*
 * Configures the YFAuthAgent and YFStorageAgent services at startup and converts social-type
 * strings from the game side into SType constants. init turns the old-user move flag off and ties
 * DLog debugging to AndroidCommon.isDev. It then applies the region flag from
 * Common.CheckIsChinaChannel to both agents, and only after that calls the storage agent's
 * application-created hook.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import android.app.Application;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.sdk.cconfig.utils.YLog;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.utils.DLog;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;

import org.cocos2dx.cpp.Common;

public final class YiFanCommon {
    private static final String TAG = "YiFanCommon";

    public static void init(final Application application) {
        YFAuthAgent.setOldUserIsMove(false);

        DLog.setDebug(AndroidCommon.isDev);

        final boolean inLand = Common.CheckIsChinaChannel();

        CTLogger.devWithTag(TAG, "init inLand = " + inLand);

        setInLand(inLand);

        YFStorageAgent.onApplicationCreated(application);
    }

    /**
     * Switches both DLog and YLog, whereas init sets only DLog.
     */
    public static void setDebugEnabled(final boolean isDebug) {
        DLog.setDebug(isDebug);
        YLog.setDebug(isDebug);
    }

    /**
     * Applies one flag to both agents so they always share the same region setting.
     */
    public static void setInLand(final boolean isInLand) {
        YFAuthAgent.setInLand(isInLand);
        YFStorageAgent.setInLand(isInLand);
    }

    /**
     * Matches case-insensitively against each constant's getName() in the order written and
     * returns the first hit; the GOOGLE and WECHAT constants also accept one extra literal alias
     * each. The input must not be null, because the first comparison calls equalsIgnoreCase on it.
     */
    public static SType getSocialType(final String socialTypeString) {
        if (socialTypeString.equalsIgnoreCase(SType.OTHERS.getName())) {
            return SType.OTHERS;
        } else if (socialTypeString.equalsIgnoreCase(SType.FACEBOOK.getName())) {
            return SType.FACEBOOK;
        } else if (socialTypeString.equalsIgnoreCase("google_service") || socialTypeString.equalsIgnoreCase(SType.GOOGLE.getName())) {
            return SType.GOOGLE;
        } else if (socialTypeString.equalsIgnoreCase(SType.TWITER.getName())) {
            return SType.TWITER;
        } else if (socialTypeString.equalsIgnoreCase(SType.AMAZON.getName())) {
            return SType.AMAZON;
        } else if (socialTypeString.equalsIgnoreCase("weixin") || socialTypeString.equalsIgnoreCase(SType.WECHAT.getName())) {
            return SType.WECHAT;
        } else if (socialTypeString.equalsIgnoreCase(SType.QQ.getName())) {
            return SType.QQ;
        } else if (socialTypeString.equalsIgnoreCase(SType.HUAWEI.getName())) {
            return SType.HUAWEI;
        } else if (socialTypeString.equalsIgnoreCase(SType.VIVO.getName())) {
            return SType.VIVO;
        } else if (socialTypeString.equalsIgnoreCase(SType.OPPO.getName())) {
            return SType.OPPO;
        } else if (socialTypeString.equalsIgnoreCase(SType.MI.getName())) {
            return SType.MI;
        } else if (socialTypeString.equalsIgnoreCase(SType.EMAIL.getName())) {
            return SType.EMAIL;
        } else if (socialTypeString.equalsIgnoreCase(SType.PHONE.getName())) {
            return SType.PHONE;
        } else if (socialTypeString.equalsIgnoreCase(SType.ADJUST.getName())) {
            return SType.ADJUST;
        } else if (socialTypeString.equalsIgnoreCase(SType.PASSWORD.getName())) {
            return SType.PASSWORD;
        } else if (socialTypeString.equalsIgnoreCase(SType.MOVEUSER.getName())) {
            return SType.MOVEUSER;
        } else if (socialTypeString.equalsIgnoreCase(SType.MOVESID.getName())) {
            return SType.MOVESID;
        } else if (socialTypeString.equalsIgnoreCase(SType.OTHER_DID.getName())) {
            return SType.OTHER_DID;
        } else if (socialTypeString.equalsIgnoreCase(SType.ANDROID_DID.getName())) {
            return SType.ANDROID_DID;
        } else {
            // Unmatched text, for example "xyz", gets the same result as an explicit OTHERS match,
            // so callers cannot tell an unknown string from a real OTHERS value.
            return SType.OTHERS;
        }
    }
}
