/*
 * Tests YiFanCommon settings that other SDK parts read from static state. The dev flag set before
 * the activity starts must turn on SDK debug logging, and setGameIsDev(false) must turn both off.
 * The region flag must choose which host the sign-in and account URLs use. Social type names must
 * map to SType values.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.zenratra.auth.api.ApiUrls;
import com.zenratra.auth.m.SType;
import com.zenratra.utils.DLog;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YiFanCommonTest {

    @Test
    public void startSetsDebugAndRegionPicksTheSignInHost() {
        AndroidCommon.isDev = true;
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(DLog.isDebug());
        // The one call is expected to clear both the SDK debug flag and AndroidCommon.isDev.
        Common.setGameIsDev(false);
        assertFalse(DLog.isDebug() || AndroidCommon.isDev);

        // The default region must be in-land. setInLand(false) changes both the account and auth
        // hosts, and the test sets it back to true because the flag stays set for later tests in
        // the same JVM.
        assertEquals("https://ass.vendor-cn.example/v2/accountreg", ApiUrls.buildApiUrl(ApiUrls.AuthAction.ACREG));
        YiFanCommon.setInLand(false);
        assertEquals("https://ass.vendor.example/v2/deluser", ApiUrls.buildApiUrl(ApiUrls.AuthAction.DESTROY_VTWO));
        assertEquals("https://auth.vendor.example/users/login", ApiUrls.buildAuthUrl(ApiUrls.AuthAction.LOGIN_V));
        YiFanCommon.setInLand(true);
    }

    @Test
    public void namesMapToSocialTypes() {
        // Matching ignores case ("FACEBOOK"), accepts "google_service" and "Weixin" as aliases,
        // and maps any unknown name to OTHERS.
        assertEquals(SType.GOOGLE, YiFanCommon.getSocialType("google_service"));
        assertEquals(SType.WECHAT, YiFanCommon.getSocialType("Weixin"));
        assertEquals(SType.FACEBOOK, YiFanCommon.getSocialType("FACEBOOK"));
        assertEquals(SType.ANDROID_DID, YiFanCommon.getSocialType("android_did"));
        assertEquals(SType.OTHERS, YiFanCommon.getSocialType("myspace"));
    }
}
