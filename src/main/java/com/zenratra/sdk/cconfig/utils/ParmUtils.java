/*
 * Collects device, locale, app and analytics details into one flat JSONObject for the
 * configuration SDK. getCofigField is the entry point. It calls the small readers here for app
 * version, OS release, manufacturer, model, screen size class and language, and reads the
 * APP_STORE and EAS_APP_ID manifest meta-data through getMetaData. It then overlays identifiers
 * cached in CacheUtils, falling back to SystemProps only when the class tested by checkEas can be
 * loaded. Every reader swallows its failures and returns a default, so the builder always returns
 * an object, though some keys may be missing or set to JSONObject.NULL.
 */
package com.zenratra.sdk.cconfig.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.SystemProps;
import com.zenratra.utils.CacheUtils;
import com.zenratra.sdk.download.util.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ParmUtils {
    /**
     * Keys written by getCofigField. __PLATFORM is always the integer 1, and the last six may hold
     * JSONObject.NULL when no value is found.
     */
    public final static String __CURRENT_VERSION = "__current_version";//app版本
    public final static String __PKG_NAME = "__pkg_name";//包名
    public final static String __PLATFORM = "__platform";//平台
    public final static String __OS_VERSION = "__os_version";//客户端系统版本号，如 "8.1.3"
    public final static String __DEVICE_VENDER = "__device_vender";//供应商，如 "HUAWEI"
    public final static String __DEVICE_MODEL = "__device_model";//型号，如 "MI MAX"
    public final static String __DEVICE_TYPE = "__device_type";//移动设备类型：pad、phone
    public final static String __LANGUAGE = "__language";//String	移动设备使用的语言，如"zh"，日本（ja），韩国（ko）等
    public final static String __BID = "__bid";//String	渠道号
    public final static String __FID = "__fid";//String	广告id
    public final static String __DID = "__did";//String	第三方SDK设备标识
    public final static String __REG = "__reg";//String	eas用户注册时的标识
    public final static String __SDK_VERSION = "__sdk_version";//String	第三方SDK版本
    public final static String __STORE = "__store";//String	应用分发平台
    public final static String __FIRST_START_TIME = "__first_start_time";//long	应用第一次激活时间

    /**
     * Reads a string from the application's manifest meta-data. Returns null for an empty key, for
     * an app with no meta-data bundle, or for any exception while looking up the package.
     */
    public static String getMetaData(Context context, String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (null != data) {
                // Bundle.getString gives null when the key is absent or holds a non-string value,
                // so callers must test for blank or null.
                return data.getString(key);
            }
        } catch (Exception ignored) {
        }
        return null;

    }

    /**
     * Always returns a non-null Boolean. The result is false for an empty key, a missing bundle, a
     * failed lookup, or an absent key, because Bundle.getBoolean defaults to false.
     */
    public static Boolean getBoobleMetaData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (null != data) {
                return data.getBoolean(key);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    public static String getLanguage() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; older releases only have
        // the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // A Traditional Chinese locale such as zh-Hant-TW becomes "tw". Any other locale keeps its
        // bare language code, so en-US gives "en".
        if (language.contains("zh") && "Hant".equals(locale.getScript())) {
            language = "tw";
        } else if (language.contains("zh") && language.contains("Hans")) {
            language = "zh";
        }
        return language;
    }

    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout. LARGE and XLARGE count as a pad, while NORMAL
        // and SMALL give false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // On a lookup failure the method falls through to return an empty string.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        // Each of these three getters trims the Build value and substitutes "UNKNOWN" when it is
        // blank.
        return !StringUtil.isBlank(Build.MANUFACTURER) ? Build.MANUFACTURER.trim() : "UNKNOWN";
    }

    public static String getModel() {
        return !StringUtil.isBlank(Build.MODEL) ? Build.MODEL.trim() : "UNKNOWN";
    }

    public static String getOS() {
        return !StringUtil.isBlank(Build.VERSION.RELEASE) ? Build.VERSION.RELEASE.trim() : "UNKNOWN";
    }

    /**
     * 检测是否支持eas
     *
     * @return true-支持
     */
    public static boolean checkEas() {
        return checkClass("com.zenratra.sdk.dataacqu.YFDataAgent");
    }

    /**
     * 检测class是否存在
     *
     * @param className class名称
     * @return true-存在
     */
    public static boolean checkClass(String className) {
        try {
            // Class.forName also initialises the class when it is found. Only
            // ClassNotFoundException is mapped to false; other linkage errors propagate to the
            // caller.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static JSONObject getCofigField(Context context) {
        // The application context is passed so the cache is not tied to the caller's Activity. The
        // null check further down covers the case where no cache is returned.
        CacheUtils utils = CacheUtils.get(context.getApplicationContext());
        JSONObject object = new JSONObject();
        try {
            String curretVersion = getAppVersion(context);
            String pkgName = context.getPackageName();
            int platform = 1;
            String osVersion = getOS();
            String deviceVender = getManufacturer();
            String deviceModel = getModel();
            String deviceType = isPad(context) ? "pad" : "phone";
            String language = getLanguage();

            object.put(__CURRENT_VERSION, curretVersion);
            object.put(__PKG_NAME, pkgName);
            object.put(__PLATFORM, platform);
            object.put(__OS_VERSION, osVersion);
            object.put(__DEVICE_VENDER, deviceVender);
            object.put(__DEVICE_MODEL, deviceModel);
            object.put(__DEVICE_TYPE, deviceType);
            object.put(__LANGUAGE, language);

            String store = getMetaData(context, "APP_STORE");
            // A blank store name is written as JSON null rather than as an empty string.
            Object storeValue = StringUtil.isNotBlank(store) ? store : JSONObject.NULL;

            object.put(__STORE, storeValue);
            // These keys are first set to JSON null so they exist even if the inner block below
            // fails before overwriting them.
            object.put(__SDK_VERSION, JSONObject.NULL);
            object.put(__DID, JSONObject.NULL);
            object.put(__FID, JSONObject.NULL);
            object.put(__REG, JSONObject.NULL);
            object.put(__FIRST_START_TIME, JSONObject.NULL);

            // Failures in this block are logged and leave the placeholders from above in place.
            // Only a JSONException thrown by the earlier puts reaches the outer catch.
            try {
                // 使用数据采集sdk
                String appid = getMetaData(context, "EAS_APP_ID");
                String __sdk_version = "";
                String __did = "";
                String __fid = "";
                String __reg = "";
                long __first_start_time = 0;
                if (utils != null) {
                    __sdk_version = utils.getString("eas_sdk_version");
                    __did = utils.getString("__did");
                    // The fid and the first start time are cached per app id. When the meta-data
                    // is missing, the key is built with the text "null", for example "__fid_null".
                    __fid = utils.getString("__fid_" + appid);
                    __reg = utils.getString("__reg_reo_count");
                    __first_start_time = utils.getLong("__first_start_time_" + appid, 0);

                    YLog.d("-- ParmUtils.cacheUtils " +
                            "获取缓存中的eas参数 eas_sdk_version:" + __sdk_version + " did:" + __did + " fid:" + __fid + " reg:" + __reg + " appid:" + appid + " first_start_time:" + __first_start_time);
                }
                // Cached values take priority; SystemProps fills in the SDK version and did only
                // when they are blank and the analytics class exists.
                if (checkEas()) {
                    __sdk_version = (StringUtil.isNotBlank(__sdk_version)) ? __sdk_version : SystemProps.getInstance().__sdk_version;

                    __did = (StringUtil.isNotBlank(__did)) ? __did : SystemProps.getInstance().__did;
                }

                Object appidValue = StringUtil.isNotBlank(appid) ? appid : JSONObject.NULL;
                Object sdkVersionValue = StringUtil.isNotBlank(__sdk_version) ? __sdk_version : JSONObject.NULL;
                Object didValue = StringUtil.isNotBlank(__did) ? __did : JSONObject.NULL;
                Object fidValue = StringUtil.isNotBlank(__fid) ? __fid : JSONObject.NULL;
                Object regValue = StringUtil.isNotBlank(__reg) ? __reg : JSONObject.NULL;

                // "appid" is added only here, so it is absent from the result if this block throws
                // before reaching it.
                object.put("appid", appidValue);
                object.put(__SDK_VERSION, sdkVersionValue);
                object.put(__DID, didValue);
                object.put(__FID, fidValue);
                object.put(__REG, regValue);
                // The first start time is always written as a number, replacing the null
                // placeholder. It is 0 when the cache has no entry or no cache was returned.
                object.put(__FIRST_START_TIME, __first_start_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }


}
