/*
 * The main Cocos2d-x activity. It publishes itself and shared state through public statics, then
 * starts the platform, analytics and game modules in a fixed order in onCreate. The lifecycle
 * callbacks keep isRunning and analytics in step. Activity results and permission answers are
 * passed on to the modules, and deep-link URIs from launch and new intents go to the native
 * bridge. The static helpers dereference _activity, so they can run only after onCreate has set
 * it.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.androidnative.AndroidNativeSchemeBridge;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanCommon;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanRemoteConfig;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.zenratra.auth.social.SocialLoginManager;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnInitListener;
import com.zeus.user.api.entity.UserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's activity: sets the statics the rest of the Java side reads, then starts the SDKs.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Shared by checkSelfWriteExternalStoragePermission and onRequestPermissionsResult; the two
	 * must use the same value.
	 */
	public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1001;

	public static AppActivity _activity = null;

	// The channel user after LoginChannelOnYunbu's login; null until then.
	public static UserInfo zeus_platform_user_ = null;

	/**
	 * Written only by the ZeusPlatform init callbacks; false until onInitSuccess runs, and false
	 * again after a failure.
	 */
	public static boolean zeus_platform_init_success_ = false;

	/**
	 * True from onResume until onPause, while the activity is in the foreground.
	 */
	public static boolean isRunning = false;

	/**
	 * onRequestPermissionsResult hands this path to Common.saveImageToGalleryAfterCheckPermission,
	 * so it must be set before the permission request starts.
	 */
	public static String saveImageToGalleryPath = "";

	// Display rotation in degrees: 0, 90, 180 or 270.
	public static int _orientation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The statics are set before super.onCreate so that anything the superclass starts already
		// finds them.
		_activity = this;
		AndroidCommon.appActivity = this;
		AndroidCommon.application = getApplication();
		AndroidCommon.shared = new SharedPreferencesUtil(this);
		super.onCreate(savedInstanceState);

		ZeusPlatform.getInstance().init(this, new OnInitListener() {
			@Override
			public void onInitSuccess() {
				zeus_platform_init_success_ = true;
			}

			@Override
			public void onInitFailed(int code, String msg) {
				zeus_platform_init_success_ = false;
			}
		});
		AnalyticsManager.init(getApplication());
		YiFanCommon.init(getApplication());
		YiFanRemoteConfig.init(this);

		GameCDKey.init();
		YunbuAdsManager.init();
		GameGuild.init();
		YFDatabaseManager.init();
		YunbuRealNameAntiaddiction.init();
		YFGameUpdateManager.init();

		// Records the starting rotation so onConfigurationChanged can tell when it really changes.
		_orientation = getDisplayRotation();
		// A deep link that launched the activity is handled here; later ones arrive through
		// onNewIntent.
		setSchemeData(getIntent());
		AnalyticsManager.onCreate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the launch one.
		setIntent(intent);
		setSchemeData(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		AnalyticsManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
		AnalyticsManager.onPause();
	}

	@Override
	protected void onDestroy() {
		AnalyticsManager.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to each handler in turn, whatever its request code.
		Common.onActivityResult(requestCode, resultCode, data);
		ZeusPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		SocialLoginManager.dispatchActivityResult(requestCode, resultCode, data);
		// Weibo results are handled only when WeiboShare holds an API instance; both error and
		// cancel report false.
		if (WeiboShare.mWBAPI != null) {
			WeiboShare.mWBAPI.doResultIntent(requestCode, resultCode, data, new WbShareCallback() {
				@Override
				public void onComplete() {
					WeiboShare.ShareImageToWeiboComplete(true);
				}

				@Override
				public void onError(UiError error) {
					WeiboShare.ShareImageToWeiboComplete(false);
				}

				@Override
				public void onCancel() {
					WeiboShare.ShareImageToWeiboComplete(false);
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YFGameUpdateManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Granted or denied, saveImageToGalleryAfterCheckPermission answers the C++ side. Empty
		// results (a cancelled request) are no answer.
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
			Common.saveImageToGalleryAfterCheckPermission(saveImageToGalleryPath);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getDisplayRotation();
		// Only a changed rotation calls the handler; configuration changes that keep the rotation
		// do nothing here.
		if (orientation != _orientation) {
			_orientation = orientation;
			Common.HandleAndroidScreenOrientation(Common.GetCurOrientation());
		}
	}

	private int getDisplayRotation() {
		// getRotation returns 0 to 3, and multiplying by 90 gives degrees; ROTATION_90, which is
		// 1, gives 90.
		return getWindowManager().getDefaultDisplay().getRotation() * 90;
	}

	// Hands the path segments and query parameters of a deep link to the C++ side.
	private static void setSchemeData(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		if (data == null) {
			return;
		}
		AndroidNativeSchemeBridge.setPathes(new ArrayList<String>(data.getPathSegments()));
		HashMap<String, String> params = new HashMap<String, String>();
		// getQueryParameterNames throws for opaque URIs such as mailto:, so an opaque URI sends an
		// empty map. A name given twice keeps its first value.
		if (data.isHierarchical()) {
			for (String name : data.getQueryParameterNames()) {
				params.put(name, data.getQueryParameter(name));
			}
		}
		AndroidNativeSchemeBridge.setParams(params);
	}

	// The app's own package; callers use it as the app id and the FileProvider authority prefix.
	public static String GetInstallerPackageName() {
		return _activity.getPackageName();
	}

	public static boolean hasNotchInScreen(Context context) {
		// Before Android P, or for a context that is not an Activity, no cutout is reported.
		// getRootWindowInsets is null until the decor view is attached, which also gives false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
			WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
			return insets != null && insets.getDisplayCutout() != null;
		}
		return false;
	}

	// Asks for the permission when it is missing; the answer arrives in onRequestPermissionsResult.
	public static boolean checkSelfWriteExternalStoragePermission() {
		// true means the permission is already granted; false means a request is now pending.
		if (haveSelfWriteExternalStoragePermission()) {
			return true;
		}
		_activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
		return false;
	}

	public static boolean haveSelfWriteExternalStoragePermission() {
		return _activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
