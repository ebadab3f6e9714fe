/*
 * Stand-in for the maker's BaseAgent online parameters: values the operator sets for the game,
 * here read once from the shipped asset online_params.properties; "" for an absent key.
 */
package com.zenratra.core.plugin;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BaseAgent {

    private static final String TAG = "BaseAgent";
    private static final String ASSET = "online_params.properties";

    private static Properties onlineParameters;

    public static synchronized String getOnlineParameters(String key) {
        if (onlineParameters == null) {
            onlineParameters = load();
        }
        return key == null || onlineParameters == null ? "" : onlineParameters.getProperty(key, "");
    }

    /** Null (read again next time) while there is no application. */
    private static Properties load() {
        Context context = application();
        if (context == null) {
            Log.e(TAG, "no application yet: online parameters not read");
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(ASSET)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + ASSET, e);
        }
        return properties;
    }

    /** The running Application, as the platform's ActivityThread holds it. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
