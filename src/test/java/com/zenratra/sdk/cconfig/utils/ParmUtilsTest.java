/*
 * Verifies the JSON that ParmUtils.getCofigField builds for an activity. It covers app version and
 * package, platform, OS release, device type, language, store and app id, plus the device id and
 * SDK version held by the SystemProps singleton. The test changes the default locale, and the
 * locale captured when the instance was built is restored after each test.
 */
package com.zenratra.sdk.cconfig.utils;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.zenratra.sdk.dataacqu.SystemProps;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ParmUtilsTest {

    /**
     * Captured at construction, which JUnit does once per test method, so every test restores the
     * locale it started with.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void configFieldsDescribeTheDeviceAndAppAndTraditionalChineseIsTw() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Set after the activity is built, so only the field lookup sees Traditional Chinese. For
        // it the language is expected as "tw", while Simplified Chinese below is expected as "zh".
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
        JSONObject fields = ParmUtils.getCofigField(activity);

        assertEquals("1.0.0", fields.optString("__current_version"));
        assertEquals(activity.getPackageName(), fields.optString("__pkg_name"));
        assertEquals(1, fields.optInt("__platform"));
        assertEquals(Build.VERSION.RELEASE, fields.optString("__os_version"));
        assertEquals("phone", fields.optString("__device_type"));
        assertEquals("tw", fields.optString("__language"));
        assertEquals("yingyongbao", fields.optString("__store"));
        assertEquals("eas_cookingcity", fields.optString("appid"));
        assertEquals(SystemProps.getInstance().__did, fields.optString("__did"));
        assertEquals(SystemProps.getInstance().__sdk_version, fields.optString("__sdk_version"));

        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        assertEquals("zh", ParmUtils.getLanguage());
    }
}
