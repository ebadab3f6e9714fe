/*
 * Wraps the remote-config client in static calls. init applies auto-update settings, registers a
 * listener that activates each fetched config once its fetch completes, and then starts the client
 * with the given context. The getters read through the same client singleton: null config strings
 * become "", and A/B test results are cast to the requested type. abTesttranEven reports an event
 * against its experiment path.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.sdk.cconfig.RemoteConfigSettings;
import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

public final class YiFanRemoteConfig {
	private static final String TAG = "YiFanRemoteConfig";
	/**
	 * Each init call replaces this with a new listener.
	 */
	private static ConfigStatusChangedListener configStatusChangedListener = null;

	/**
	 * Returns true unconditionally, whatever init has done.
	 */
	public static boolean isActivated() {
		return true;
	}

	public static void init(Context context) {
		RemoteConfigSettings settings = new RemoteConfigSettings.Builder()
				.setAutoUpdateModeEnabled(true)
				.build();
		YFRemoteConfig.getInstance().setConfigSettings(settings);
		// The listener chains the two stages: a finished fetch triggers activeFetchConfig, and the
		// activation callback only logs and reads a value.
		configStatusChangedListener = new ConfigStatusChangedListener() {
			@Override
			public void onFetchComplete() {
				CTLogger.dev("[" + TAG + "]: setConfigSettings onFetchComplete");
				YFRemoteConfig.getInstance().activeFetchConfig();
			}

			@Override
			public void onActiveComplete() {
				CTLogger.dev("[" + TAG + "]: setConfigSettings onActiveComplete");
				YFRemoteConfig.getInstance().getConfigValue("ab_test_group_");
				CTLogger.dev("[" + TAG + "]: onActiveComplete onActiveComplete");
			}
		};
		YFRemoteConfig.getInstance().setConfigStatusChangedListener(configStatusChangedListener);
		YFRemoteConfig.getInstance().init(context);
	}

	public static String getConfigValue(String key) {
		String value = YFRemoteConfig.getInstance().getConfigValue(key);
		if (value == null) {
			value = "";
		}
		return value;
	}

	public static String getOptConfigValue(String key) {
		String value = YFRemoteConfig.getInstance().getOptConfigValue(key);
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * The cast unboxes the returned Object, so the result must be a non-null Boolean or this
	 * throws.
	 */
	public static boolean getABTestBooleanValue(String key, boolean defaultValue) {
		return (boolean) YFRemoteConfig.getInstance().getABTestValue(key, defaultValue);
	}

	public static int getABTestIntValue(String key, int defaultValue) {
		return (int) YFRemoteConfig.getInstance().getABTestValue(key, defaultValue);
	}

	/**
	 * A null result falls back to defaultValue, so this returns null only when defaultValue is
	 * null.
	 */
	public static String getABTestStringValue(String key, String defaultValue) {
		String abTestValue = null;

		abTestValue = (String) YFRemoteConfig.getInstance().getABTestValue(key, defaultValue);
		if (abTestValue == null) {
			abTestValue = defaultValue;
		}

		return abTestValue;
	}

	/**
	 * Does nothing when eventName has no experiment path; otherwise jsonstr is parsed into a map
	 * and sent under that path.
	 */
	public static void abTesttranEven(String eventName, String jsonstr) {
		String experimentPath = YFRemoteConfig.getInstance().getExperimentPath(eventName);
		if (!TextUtils.isEmpty(experimentPath)) {
			YFDataAgent.abTesttranEven(experimentPath,JSONUtils.toMap(jsonstr));
		}
	}
}
