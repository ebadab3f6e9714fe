/*
 * Stand-in for the Zeus SDK's object cache: objects kept as JSON (fastjson) in SharedPreferences,
 * so they outlive the process.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class ZeusCache {
    private static final String TAG = "ZeusCache";
    private static final String PREFS_NAME = "zeus_cache";
    private static ZeusCache sInstance;

    public static synchronized ZeusCache getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusCache();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = ZeusSDK.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveObject(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value == null ? null : JSON.toJSONString(value)).apply();
        }
    }

    /**
     * null when nothing is stored under the key or the stored text is not a T.
     */
    public <T> T getObject(String key, Class<T> cls) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "[getObject] " + key, e);
            return null;
        }
    }
}
