/*
 * Stand-in for the Zeus SDK's plugin parameters: the key=value lines of assets/zeus_params.ini.
 */
package com.zeus.core.impl.utils;

import com.zeus.core.impl.ZeusSDK;

import java.util.Map;

public class ParamsUtils {
    private static final String PARAMS_FILE = "zeus_params.ini";
    private static Map<String, String> sParams;

    private static synchronized String get(String key) {
        if (sParams == null) {
            sParams = ZeusSDK.getInstance().parseAssetsKeyValueConfigFile(PARAMS_FILE, true);
            if (sParams == null) {
                return null;
            }
        }
        return sParams.get(key);
    }

    /**
     * null when the key is absent.
     */
    public static String getString(String key) {
        return get(key);
    }

    /**
     * true only for the value "true" (any case).
     */
    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    /**
     * 0 when the key is absent or not a whole number.
     */
    public static int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
