/*
 * Thin helpers over fastjson that parse strings into objects, arrays or maps, serialize them back,
 * and read typed values from a JSONObject with fallbacks. The typed getters fall back only when
 * the key is missing. The overloads without a default delegate to the defaulted ones with 0, "" or
 * false.
 */
package com.dalnezo.playcity.bridge.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class JSONUtils {
    /**
     * Builds {"result":true} from a freshly parsed empty object; getFailedJSONString does the same
     * with false.
     */
    public static String getSuccessJSONString() {
        JSONObject successJSON = toObject("{}");
        return toObjectJSONString(
                successJSON
                        .fluentPut("result", true)
        );
    }

    public static String getFailedJSONString() {
        JSONObject failedJSON = toObject("{}");
        return toObjectJSONString(
                failedJSON
                        .fluentPut("result", false)
        );
    }

    public static String getEmptyObjectJSONString() {
        return "{}";
    }

    public static String getEmptyArrayJSONString() {
        return "[]";
    }

    /**
     * Returns 0 when the key is absent; a key that is present with a null value also reads as 0
     * through getIntValue.
     */
    public static int getInt(JSONObject json, String key) {
        if (json.containsKey(key)) {
            return json.getIntValue(key);
        } else {
            return 0;
        }
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json.containsKey(key)) {
            return json.getIntValue(key);
        } else {
            return defaultValue;
        }
    }

    public static double getDouble(JSONObject json, String key) {
        return getDouble(json, key, 0);
    }

    /**
     * As with getInt, the default applies only when the key is absent. A key present with a null
     * value gives 0.
     */
    public static double getDouble(JSONObject json, String key, double defaultValue) {
        if (json.containsKey(key)) {
            return json.getDoubleValue(key);
        } else {
            return defaultValue;
        }
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * Unlike the numeric getters, a key that is present with a null value yields null here rather
     * than defaultValue.
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json.containsKey(key)) {
            return json.getString(key);
        } else {
            return defaultValue;
        }
    }

    public static boolean getBool(JSONObject json, String key) {
        return getBool(json, key, false);
    }
    
    /**
     * As with getInt, the default applies only when the key is absent. A key present with a null
     * value gives false.
     */
    public static boolean getBool(JSONObject json, String key, boolean defaultValue) {
        if (json.containsKey(key)) {
            return json.getBooleanValue(key);
        } else {
            return defaultValue;
        }
    }

    public static JSONArray toArray(String jsonString) {
        return JSON.parseArray(jsonString);
    }

    public static JSONObject toObject(String jsonString) {
        return JSON.parseObject(jsonString);
    }

    /**
     * No copy is made: the same JSONArray is returned, typed as its List view.
     */
    public static List<Object> toList(JSONArray jsonArray) {
        return jsonArray;
    }

    /**
     * The string is parsed into a JSONObject first, and toJavaObject(Map.class) then converts it.
     * The raw Map result is returned as Map<String, Object> without a checked conversion.
     */
    public static Map<String, Object> toMap(String jsonString) {
        return JSONObject.parseObject(jsonString).toJavaObject(Map.class);

    }

    public static Map<String, Object> toMap(JSONObject json) {
        return json.toJavaObject(Map.class);
    }

    public static String toObjectJSONString(JSONObject json) {
        return json.toJSONString();
    }

    public static String toArrayJSONString(JSONArray jsonArray) {
        return jsonArray.toJSONString();
    }

    /**
     * Round-trips the map through a JSON string and a parsed JSONObject, so the output is whatever
     * fastjson serializes for the map's values.
     */
    public static String toObjectJSONStringFromMap(Map<String, Object> map) {
        return toObjectJSONString(JSON.parseObject(JSON.toJSONString(map)));
    }
}
