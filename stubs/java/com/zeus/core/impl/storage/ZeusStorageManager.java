/*
 * Stand-in for the Zeus SDK's key-value storage: SharedPreferences of the application.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

public class ZeusStorageManager {
    private static final String PREFS_NAME = "zeus_storage";
    private static ZeusStorageManager sInstance;

    public static synchronized ZeusStorageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusStorageManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = ZeusSDK.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * false when the key was never written.
     */
    public boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
