/*
 * Stand-in for the remote-config SDK's YFRemoteConfig. In auto-update mode init "fetches" the
 * config from the plain asset file remote_config.json (sections configs, opt_configs, ab_tests,
 * experiments) and tells the status listener onFetchComplete; fetched values are read only once
 * activeFetchConfig() has made them active (then onActiveComplete). Getters answer null (or the
 * given default) for a missing key.
 */
package com.zenratra.sdk.cconfig;

import android.content.Context;
import android.util.Log;

import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class YFRemoteConfig {

    private static final String TAG = "YFRemoteConfig";
    private static final String ASSET_FILE = "remote_config.json";
    private static final YFRemoteConfig INSTANCE = new YFRemoteConfig();

    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private JSONObject fetched = null;
    private JSONObject active = new JSONObject();
    private ConfigStatusChangedListener listener = null;

    public static YFRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setConfigStatusChangedListener(ConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    public synchronized void init(Context context) {
        if (!settings.autoUpdateModeEnabled) {
            return;
        }
        try (InputStream in = context.getAssets().open(ASSET_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            fetched = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "fetch failed: " + e);
            return;
        }
        if (listener != null) {
            listener.onFetchComplete();
        }
    }

    /** Makes the last fetched config the active one. */
    public synchronized void activeFetchConfig() {
        if (fetched != null) {
            active = fetched;
            fetched = null;
            if (listener != null) {
                listener.onActiveComplete();
            }
        }
    }

    public synchronized String getConfigValue(String key) {
        return text("configs", key);
    }

    public synchronized String getOptConfigValue(String key) {
        return text("opt_configs", key);
    }

    /** The value as the config holds it (Boolean, Integer, String ...), or defaultValue. */
    public synchronized Object getABTestValue(String key, Object defaultValue) {
        JSONObject section = active.optJSONObject("ab_tests");
        Object value = section == null ? null : section.opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value;
    }

    /** The experiment an event reports to, or null when it is in none. */
    public synchronized String getExperimentPath(String eventName) {
        return text("experiments", eventName);
    }

    private String text(String sectionName, String key) {
        JSONObject section = active.optJSONObject(sectionName);
        Object value = section == null || key == null ? null : section.opt(key);
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }
}
