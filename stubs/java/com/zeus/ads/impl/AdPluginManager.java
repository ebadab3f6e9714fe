/*
 * Stand-in for the platform SDK's (com.zeus) ad plugin loader, used by the ad facades. Once per
 * application it reads assets/zeus_ads.properties, creates the plugin named there by class name,
 * inits it with the app id and registers it for the privacy-policy agreement; it maps each ad
 * position ("main_pos_*") to the plugin's posId and ad type.
 */
package com.zeus.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.log.api.LogUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public final class AdPluginManager {

    private static final String TAG = "ZeusAds";
    private static final String SETTINGS_FILE = "zeus_ads.properties";

    private static Context sAppContext;
    private static Properties sSettings = new Properties();
    private static IAdPluginAdapter sPlugin;

    /** An ad position as the settings map it: the plugin, its posId and the ad type. */
    public static final class Slot {
        public final IAdPluginAdapter plugin;
        public final String posId;
        public final AdType type;

        Slot(IAdPluginAdapter plugin, String posId, AdType type) {
            this.plugin = plugin;
            this.posId = posId;
            this.type = type;
        }
    }

    private AdPluginManager() {
    }

    /**
     * The slot for an ad position, or null when the activity, the settings or the plugin cannot
     * serve it, or its type is not one the caller takes.
     */
    public static synchronized Slot findSlot(Activity activity, String position, AdType... accepted) {
        if (activity == null) {
            LogUtils.e(TAG, "[ad position " + position + "] no activity");
            return null;
        }
        setUp(activity);
        if (sPlugin == null) {
            return null;
        }
        String posId = sSettings.getProperty(position + ".pos_id", "").trim();
        AdType type = null;
        try {
            type = AdType.valueOf(sSettings.getProperty(position + ".type", "").trim());
        } catch (IllegalArgumentException e) {
            // unknown type name: handled below
        }
        if (TextUtils.isEmpty(posId) || type == null) {
            LogUtils.e(TAG, "[ad position " + position + "] no posId or type in " + SETTINGS_FILE);
            return null;
        }
        if (!Arrays.asList(accepted).contains(type)) {
            LogUtils.e(TAG, "[ad position " + position + "] type " + type + " does not fit this ad");
            return null;
        }
        if (!sPlugin.isSupport(type)) {
            LogUtils.e(TAG, "[ad position " + position + "] " + sPlugin.getAdPlatform() + " does not support " + type);
            return null;
        }
        return new Slot(sPlugin, posId, type);
    }

    private static void setUp(Activity activity) {
        Context appContext = activity.getApplicationContext();
        if (appContext == sAppContext) {
            return;
        }
        sAppContext = appContext;
        sPlugin = null;
        Properties settings = new Properties();
        try (InputStream in = appContext.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (Exception e) {
            LogUtils.e(TAG, "[ad settings] cannot read " + SETTINGS_FILE + ": " + e);
        }
        sSettings = settings;
        String className = settings.getProperty("plugin", "").trim();
        try {
            IAdPluginAdapter plugin = (IAdPluginAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.init(activity, new AdInitParams(settings.getProperty("app_id", "").trim()));
            if (plugin instanceof PrivatePolicyCallback) {
                ZeusSDK.getInstance().addPrivatePolicyCallback((PrivatePolicyCallback) plugin);
            }
            sPlugin = plugin;
            LogUtils.i(TAG, "[ad plugin] " + className + " platform=" + plugin.getAdPlatform());
        } catch (Exception e) {
            LogUtils.e(TAG, "[ad plugin] cannot create \"" + className + "\": " + e);
        }
    }
}
