/*
 * Wraps one private preferences file, "game_shared", for reading and writing string values by key,
 * with a caller-supplied default when a key is absent.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the game, made by AppActivity into AndroidCommon.shared.
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "game_shared";

	private final SharedPreferences mPreferences;

	public SharedPreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() changes the in-memory values at once and writes the file in the background, so a
		// getString right after sees the new value without waiting for the disk.
		mPreferences.edit().putString(key, value).apply();
	}
}
