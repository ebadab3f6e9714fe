/*
 * Static helpers for the game's Android side: app and SDK versions, the current sign-in account,
 * store and share intents, clipboard access, haptics and vibration, device and locale checks, and
 * saving images to the gallery. Most methods read AppActivity._activity and assume it is already
 * set. Results that arrive later go back through the native methods declared here, such as
 * HandleGetStringFromClipboard or saveImageToGalleryComplete, instead of return values. Every
 * channel predicate compares the string from getUmengChannelByAndroid, which reads the APP_STORE
 * manifest meta-data once and caches it in currentChannel. Reading the clipboard can poll on the
 * main looper, counting down the shared checkClipboardCount.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.downloader.file.NetworkUtil;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanCommon;
import com.tencent.tmgp.qxxy.cookingcity.wxapi.YingWXEntryActivity;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.ZeusUser;
import com.zeus.user.api.entity.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds only static members, so all callers share the cached channel, the clipboard retry counter,
 * the vibrator and the reflected GL-thread method.
 */
public class Common {
	public static final String TAG = "Common";
	/**
	 * Ad network codes returned by GetAdPlatformType. The networks listed here run from 1 to 30,
	 * Unknown is 31, the CN_ codes below continue from 32 to 47, and Admob uses 0, so Unknown is
	 * not the highest value.
	 */
	public static final int EAdPlatformType_AdNative = 1;
	public static final int EAdPlatformType_TouTiao = 2;
	public static final int EAdPlatformType_TTNative = 3;
	public static final int EAdPlatformType_Chartboost = 4;
	public static final int EAdPlatformType_Upltv = 5;
	public static final int EAdPlatformType_AdColony = 6;
	public static final int EAdPlatformType_AppLovin = 7;
	public static final int EAdPlatformType_Alnative = 8;
	public static final int EAdPlatformType_Appnext = 9;
	public static final int EAdPlatformType_Annative = 10;
	public static final int EAdPlatformType_Avocarrot = 11;
	public static final int EAdPlatformType_Avonative = 12;
	public static final int EAdPlatformType_Batmobi = 13;
	public static final int EAdPlatformType_Centrixlink = 14;
	public static final int EAdPlatformType_DU = 15;
	public static final int EAdPlatformType_DUnative = 16;
	public static final int EAdPlatformType_Facebook = 17;
	public static final int EAdPlatformType_Fbnative = 18;
	public static final int EAdPlatformType_Fbidding = 19;
	public static final int EAdPlatformType_Zenratra = 20;
	public static final int EAdPlatformType_Heyzap = 21;
	public static final int EAdPlatformType_Hznative = 22;
	public static final int EAdPlatformType_Inmobi = 23;
	public static final int EAdPlatformType_Imnative = 24;
	public static final int EAdPlatformType_Inneractive = 25;
	public static final int EAdPlatformType_Ironsource = 26;
	public static final int EAdPlatformType_Mobvista = 27;
	public static final int EAdPlatformType_Tapjoy = 28;
	public static final int EAdPlatformType_Unity = 29;
	public static final int EAdPlatformType_Vungle = 30;
	public static final int EAdPlatformType_Unknown = 31;

	public static final int EAdPlatformType_CN_TEST_AD = 32;
	public static final int EAdPlatformType_CN_OPPO_AD = 33;
	public static final int EAdPlatformType_CN_VIVO_AD = 34;
	public static final int EAdPlatformType_CN_XIAOMI_AD = 35;
	public static final int EAdPlatformType_CN_GDT_AD = 36;
	public static final int EAdPlatformType_CN_M4399_AD = 37;
	public static final int EAdPlatformType_CN_LEDOU_AD = 38;
	public static final int EAdPlatformType_CN_YUMI_AD = 39;
	public static final int EAdPlatformType_CN_UC_AD = 40;
	public static final int EAdPlatformType_CN_SHENQI_AD = 41;
	public static final int EAdPlatformType_CN_TT_AD = 42;
	public static final int EAdPlatformType_CN_HERMES_AD = 43;
	public static final int EAdPlatformType_CN_HUAWEI_AD = 44;
	public static final int EAdPlatformType_CN_MEIZU_AD = 45;
	public static final int EAdPlatformType_CN_TOPON_AD = 46;
	public static final int EAdPlatformType_CN_YOUDAO_AD = 47;

	/**
	 * Admob's code is 0. GetAdPlatformType checks for it first.
	 */
	public static final int EEAdPlatformTypeType_Admob = 0;

	/**
	 * Codes for the outcome of an ad, from 0 for shown to 4 for error.
	 */
	public static final int EAdResultCode_Show = 0;
	public static final int EAdResultCode_Close = 1;
	public static final int EAdResultCode_Click = 2;
	public static final int EAdResultCode_Reward = 3;
	public static final int EAdResultCode_Error = 4;

	public static final int EPopAdType_Homepage = 0;//主页
	public static final int EPopAdType_Self = 1;//子页面
	public static final int EPopAdType_Others = 2;//其他页面
	public static final int EPopAdType_NodeBefore = 3;//重试前
	//具体关卡
	public static final int EPopAdType_NodeAfter = 4;//关卡成功
	public static final int EPopAdType_SwitchIn = 5;//后台切换


	/**
	 * Purchase outcome codes: 0 success, 1 failure, 2 cancel.
	 */
	public static final int EPurchaseResultCode_Success = 0;
	public static final int EPurchaseResultCode_Failure = 1;
	public static final int EPurchaseResultCode_Cancel = 2;

	/**
	 * Set through setGameIsDev. ShowAlert and ShowToast return without doing anything unless it is
	 * true, and getOnlineParam logs only when it is true.
	 */
	public static boolean game_is_dev_ = false;//游戏是否是开发调试状态
	public static boolean game_is_debug_ = false;//游戏是否是Bug调试状态
	
	/**
	 * Cache for the activity's runOnGLThread method, filled lazily by runOnGLThread. It stays null
	 * when the lookup fails, so the lookup is tried again on the next call.
	 */
	protected static Method _reRunOnGLThread;
	private static final int REGISTER_YIFAN_ACCOUNT_MAX_COUNT = 3;
	private static boolean is_registering_yifan_account_ = false;//是否正在处于反馈时将帐号id设置为唯一id中
	private static int register_yifan_account_retry_count_ = REGISTER_YIFAN_ACCOUNT_MAX_COUNT;//将帐号id设置为唯一id的最大重试次数
	/**
	 * Returned as-is by GetMGUserId. It starts empty.
	 */
	public static String mg_user_id_ = "";//咪咕云登陆的帐号id
	/**
	 * Assigned by RunVibrator. StopVibrator cancels it only after RunVibrator has run at least
	 * once.
	 */
	public static Vibrator vibrator;

	private static Context mContext;

	/**
	 * Number of delayed clipboard checks still allowed. It is set to 20 when polling starts,
	 * decremented before each repost, and cleared to 0 once a clip is found. Concurrent requests
	 * share it, so a new request restarts the count.
	 */
	private static int checkClipboardCount = 0;

	/**
	 * Held only in memory: SetOtherInviterFirebaseID overwrites it and GetParentInviterFirebaseID
	 * returns it, so it is empty again after a restart.
	 */
	private static String otherInviterFirebaseId_ = "";

	/**
	 * Pushes the same flag into AndroidCommon.isDev and YiFanCommon, so their logging follows the
	 * game's dev setting.
	 */
	public static void setGameIsDev(boolean is_dev) {
		CTLogger.dev("[Common]: setGameIsDev: " + is_dev);
		game_is_dev_ = is_dev;
		AndroidCommon.isDev = game_is_dev_;
		YiFanCommon.setDebugEnabled(game_is_dev_);
	}

	public static void setGameIsDebug(boolean is_debug) {
		game_is_debug_ = is_debug;
	}

    /**
     * Reads versionCode from the running package. Any exception, including a null
     * AppActivity._activity, is caught and logged, and 0 is returned.
     */
    public static int GetGameVersionCode()
    {
		int versionCode = 0;
        try {
			versionCode = AppActivity._activity.getPackageManager().getPackageInfo(AppActivity._activity.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Log.e("VersionInfo", "Exception" , ex);
        }
        Log.d(TAG,"GetGameVersionCode :" + versionCode);

		return versionCode;
    }

    /**
     * Reads the manifest versionName. It returns the empty string when the lookup throws.
     */
    public static String GetGameVersion()
    {
		String versionName = "";
        try {
			versionName = AppActivity._activity.getPackageManager().getPackageInfo(AppActivity._activity.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Log.e(TAG,"GetGameVersion Exception" , ex);
        }
        Log.d(TAG,"GetGameVersion :" + versionName);
        return versionName;
    }

	public static boolean IsTestEnv() {
		return ZeusPlatform.getInstance().isTestEnv();
	}

	/**
	 * Appending "" turns the SDK version code into a string. A failure while reading it yields the
	 * empty string.
	 */
	public static String GetSDKVersion() {
		String versionCode = "";
		try {
			versionCode = ZeusPlatform.getInstance().getZeusSdkVersionCode() + "";
		} catch (Exception ex) {
			Log.e("VersionInfo", "Exception" , ex);
		}
		return versionCode;
	}

	/**
	 * True only when the current account exists and its type is SType.GOOGLE. Any exception thrown
	 * while fetching the account counts as not signed in.
	 */
	public static boolean IsGoogleLoggedIn() {
		try {
			YFAutoUser currentUser = YFAuthAgent.getYfCurrentUser();
			if (currentUser != null && currentUser.getStype() == SType.GOOGLE) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same check as IsGoogleLoggedIn, but it returns the account's saccount value, or the empty
	 * string when no Google account is current.
	 */
	public static String GetGoogleUserId() {
		try {
			YFAutoUser currentUser = YFAuthAgent.getYfCurrentUser();
			if (currentUser != null && currentUser.getStype() == SType.GOOGLE) {
				return currentUser.getSaccount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Always returns the empty string.
	 */
	public static String GetGoogleServicesUserId() {
		return "";
	}

	/**
	 * Native callbacks that report the result of Google services sign-in and sign-out.
	 */
	public static native void HandleSignInWithGoogleServicesComplete(boolean success, String message, int code);

	public static native void HandleSignOutWithGoogleServicesComplete(boolean success, String message);


	/**
	 * Opens the system settings page for this app. FLAG_ACTIVITY_NEW_TASK lets the settings
	 * activity start in its own task. No exception is caught here, so a missing settings activity
	 * propagates to the caller.
	 */
	public static void GoToAppSystemSetting()
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 9 the app-details screen is opened through a "package:" URI. The else-if branch
		// covers API 8 and below with an explicit component and a package extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", AppActivity._activity.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", AppActivity._activity.getPackageName());
		}
		AppActivity._activity.startActivity(intent);
	}

	/**
	 * Picks the update path from the cached channel, and the first matching branch wins. Some
	 * channels go to a store or SDK call, some hand off to YFGameUpdateManager, some use openUrl,
	 * and the rest get a store intent.
	 */
	public static void UpdateAppVersion() {
		if (isVivoChannel()) {
			jumpToVivoAppStoreDetailUpdate(AppActivity._activity);
		} else if (isOppoChannel()){
			// The reward callback is empty, so nothing is done after returning from the market.
			ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
				@Override
				public void onReward(String taskInfo) {

				}
			});
		} else if (isToutiaoChannel() || isToutiaoReyunChannel() || isDouyinChannel() || isKuaishouChannel()) {
			// The APK download and install are left to YFGameUpdateManager, and nothing comes back
			// to this method.
			YFGameUpdateManager.DownloadWithInstall();
		} else if (isTaptapChannel() || isToutiaoChannel() || isToutiaoReyunChannel() || isDouyinChannel() || is233Channel() || isMomoyuChannel() || isKuaishouChannel()) {
			//替换 APP_ID
			String url = "https://www.taptap.com/app/APP_ID";
			String apkUrl = "taptap://taptap.com/app?app_id=APP_ID&source=outer|update";
			// openUrl launches the app-scheme URL when an installed activity can handle it, and
			// otherwise opens the web URL.
			openUrl(url, apkUrl);
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				if (isAmazonChannel()) {
					intent.setData(Uri.parse("amzn://apps/android?p=" + AppActivity._activity.getPackageName()));
				} else if (isHuaweiChannel() || isGlobalHuaweiChannel()) {
					intent.setData(Uri.parse("market://details?id=" + AppActivity._activity.getPackageName()));
					intent.setPackage("com.huawei.appmarket");
				} else {
					intent.setData(Uri.parse("market://details?id=" + AppActivity._activity.getPackageName()));
				}
				AppActivity._activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Thin wrappers over YFGameUpdateManager state, so native code can ask whether a new version
	 * exists and whether its download finished.
	 */
	public static boolean checkNewAppVersion() {
		return YFGameUpdateManager.isExistNewAppVersion();
	}

	public static boolean checkDownloadSuccess() {
		return YFGameUpdateManager.isDownloadSuccess();
	}

	public static void downloadApp() {
		YFGameUpdateManager.DownloadWithInstall();
	}

	/**
	 * Opens the place where the user can review the game, chosen with the same channel logic as
	 * UpdateAppVersion.
	 */
	public static void comment(final boolean is_feedback) {
		if (isOppoChannel()) {
			ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
				@Override
				public void onReward(String taskInfo) {

				}
			});
		} else if (isTaptapChannel() || isToutiaoChannel() || isToutiaoReyunChannel() || isDouyinChannel() || isKuaishouChannel() || is233Channel() || isMomoyuChannel()) {
			//替换 APP_ID
			String url = "https://www.taptap.com/app/APP_ID" + "/review";
			String apkUrl = "taptap://taptap.com/app?tab_name=review&app_id=APP_ID";
			openUrl(url, apkUrl);
		}else {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				if (isVivoChannel()) {
					// This branch and the one below put a fixed package id in the URI instead of
					// getPackageName(), so their target does not follow the running package name.
					intent.setData(Uri.parse("market://details?id=com.qxxy.cookingcity.vivo&th_name=need_comment"));//实际包名
					intent.setPackage("com.bbk.appstore");//固定写法
				} else if (isAmazonChannel()) {
					intent.setData(Uri.parse("amzn://apps/android?p=" + AppActivity._activity.getPackageName()));
				} else if (isHuaweiChannel() || isGlobalHuaweiChannel()) {
					intent.setData(Uri.parse("market://details?id=com.qxxy.cookingcity.huawei"));
					intent.setPackage("com.huawei.appmarket");
				} else {
					intent.setData(Uri.parse("market://details?id=" + AppActivity._activity.getPackageName()));
				}
				// Exceptions from a missing store app are swallowed without logging.
				AppActivity._activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the first clipboard item as text and sends it to native code through
	 * HandleGetStringFromClipboard. A missing activity, a null clipboard service, no text or an
	 * exception produce the empty string. When no clip is present yet, it waits 500 ms and then
	 * polls with CheckStringFromClipboard.
	 */
	public static void GetStringFromClipboard() {
		if (AppActivity._activity == null) {
			Log.i(TAG, "GetStringFromClipboard AppActivity._activity == null");
			HandleGetStringFromClipboard("");
			return;
		}
        try {
            ClipboardManager clipboard = (ClipboardManager) AppActivity._activity.getSystemService(AppActivity.CLIPBOARD_SERVICE);
            if (clipboard != null) {
				ClipData data = clipboard.getPrimaryClip();
				//剪切板暂时没有数据时，延迟后重试读取。
				if (data == null) {
					Log.i(TAG, "GetStringFromClipboard data == null");

					// Worked timing: the first check runs after 500 ms with the counter at 20.
					// Each miss decrements it and reposts for another 500 ms. The check at 0 gives
					// up with the empty string, so the last of 21 checks runs about 10.5 seconds
					// after the call.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							//最多重试20次，每次间隔500毫秒。
							checkClipboardCount = 20;
							CheckStringFromClipboard();
						}
					},500);
				} else {
					Log.i(TAG, "GetStringFromClipboard has data");

					String strData = "";
					// Only the first item is used. An item without text, such as a URI-only clip,
					// has getText() null and yields the empty string.
					if (data.getItemCount() > 0) {
						ClipData.Item firstItem = data.getItemAt(0);
						if (firstItem != null) {
							CharSequence cs = firstItem.getText();
							if (cs != null) {
								strData = cs.toString();
							}
						}
					}
					HandleGetStringFromClipboard(strData);
				}
            } else {
				Log.i(TAG, "GetStringFromClipboard clipboard == null");
				HandleGetStringFromClipboard("");
			}
        } catch (Exception e) {
			Log.i(TAG, "GetStringFromClipboard Exception");
			HandleGetStringFromClipboard("");
            e.printStackTrace();
        }
	}

	/**
	 * Runs on the main looper through the Handler posts. It tests hasPrimaryClip first and then
	 * reads the clip. Unlike GetStringFromClipboard, it has no try/catch and no null checks for
	 * the activity or the clipboard service.
	 */
	private static void CheckStringFromClipboard() {
		Log.i(TAG, "Handler2 clip data");
		ClipboardManager clipboard = (ClipboardManager)AppActivity._activity.getSystemService(AppActivity.CLIPBOARD_SERVICE);
		boolean hasPrimary = clipboard.hasPrimaryClip();
		if (hasPrimary) {
			// Clearing the counter here stops any further retry from this polling chain once a
			// clip exists.
			checkClipboardCount = 0;
			ClipData clipData = clipboard.getPrimaryClip();
			if (clipData != null && clipData.getItemCount() > 0) {
				// 从数据集中获取（粘贴）第一条文本数据
				CharSequence cs = clipData.getItemAt(0).getText();
				String text = cs != null ? cs.toString() : "";
				Log.d(TAG,"clipText2: "+text);
				HandleGetStringFromClipboard(text);
			} else {
				HandleGetStringFromClipboard("");
				Log.d(TAG,"clipData2 false ");
			}
		} else {
			Log.i(TAG, "hasPrimaryClip2 is false");
			// The counter is decremented before the repost, so each retry uses up one of the 20
			// allowed checks.
			if (checkClipboardCount > 0) {
				checkClipboardCount --;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						CheckStringFromClipboard();
					}
				},500);
			} else {
				HandleGetStringFromClipboard("");
			}
		}
	}

	/**
	 * Does nothing when the activity is missing. Otherwise it sets a plain-text clip labelled
	 * "Copied Text" on the UI thread. The argument is copied into a final local so the Runnable
	 * can capture it.
	 */
	public static void CopyToClipboard(String contentForCopy) {
		if (AppActivity._activity == null) {
			return ;
		}
		final String text = contentForCopy;
		AppActivity._activity.runOnUiThread(new Runnable() {
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) AppActivity._activity.getSystemService(AppActivity.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
			}
		});
	}

	public static native void HandleGetStringFromClipboard(String copyTxt);

	/**
	 * Compares the default locale's country code with "CN" and treats any exception as false. A
	 * device set to Chinese with another region returns false.
	 */
	public static boolean IsChinaLocale() {
		try {
			String country = Locale.getDefault().getCountry();
			CTLogger.devWithTag(TAG, "IsChinaLocale country = " + country);
			if (country.equals("CN")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Matches exactly three zone IDs. Any other ID returns false, including other zones that share
	 * China's offset.
	 */
	public static boolean IsChinaTimeZone() {
		try {
			String timezone = TimeZone.getDefault().getID();
			CTLogger.devWithTag(TAG, "IsChinaTimeZone timezone = " + timezone);
			if (timezone.equals("Asia/Shanghai")
					|| timezone.equals("Asia/Chongqing")
					|| timezone.equals("Asia/Harbin")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when AppActivity._orientation is exactly 90. 270 and all other values return
	 * false.
	 */
	public static boolean IsScreenLandscapeLeft() {
		if (AppActivity._orientation == 90) {
			return true;
		}
		return false;
	}

	public static String GetHuaweiUserId() {
		return "";
	}

	/**
	 * Same pattern as GetGoogleUserId, filtered on SType.WECHAT.
	 */
	public static String GetWechatUserId() {
		try {
			YFAutoUser currentUser = YFAuthAgent.getYfCurrentUser();
			if (currentUser != null && currentUser.getStype() == SType.WECHAT) {
				return currentUser.getSaccount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same pattern as GetGoogleUserId, filtered on SType.QQ.
	 */
	public static String GetQQUserId() {
		try {
			YFAutoUser currentUser = YFAuthAgent.getYfCurrentUser();
			if (currentUser != null && currentUser.getStype() == SType.QQ) {
				return currentUser.getSaccount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String GetYiFanUserName() {
		return "";
	}

	public static String GetYiFanUserIcon() {
		return "";
	}

	/**
	 * Uses the Cocos2dxActivity context instead of AppActivity. It returns the empty string if
	 * that call throws.
	 */
	public static String GetPackageName() {
		try {
			return Cocos2dxActivity.getContext().getPackageName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetSystemLanguage() {
		String language = Locale.getDefault().getLanguage();
		CTLogger.devWithTag(TAG, "GetSystemLanguage language = " + language);
		return language;
	}

	public static String GetSystemVersion() {
		// The release is joined with no separator, so release "13" gives "android13".
		String version = "android" + Build.VERSION.RELEASE;
		CTLogger.devWithTag(TAG, "GetSystemVersion version = " + version);
		return version;
	}

	public static String GetSystemDevice() {
		String model = Build.MODEL;
		CTLogger.devWithTag(TAG, "GetSystemDevice model = " + model);
		return model;
	}

	/**
	 * A connecting network also counts as reachable. This only reads local connection state and
	 * does not probe the internet. A null activity here throws.
	 */
	public static boolean IsNetworkReachability() {
		final ConnectivityManager connMgr = (ConnectivityManager) AppActivity._activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * A second connectivity check that defers entirely to NetworkUtil, separate from
	 * IsNetworkReachability.
	 */
	public static boolean isInternetConnect() {
		return NetworkUtil.getInstance().isNetworkAvailable(AppActivity._activity);
	}

	/**
	 * Always returns true.
	 */
	public static boolean IsSupportVibrateAction() {
		return true;
    }

	/**
	 * Haptics run on the UI thread through the GL surface view. FLAG_IGNORE_GLOBAL_SETTING makes
	 * feedback play even when the user has turned off system haptic feedback.
	 */
	public static void VibrateActionLight() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		});
	}

	/**
	 * Uses the same CLOCK_TICK constant as VibrateActionLight.
	 */
	public static void VibrateActionMedium() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		});
	}

	/**
	 * LONG_PRESS is the stronger constant and is the only difference from the light and medium
	 * calls.
	 */
	public static void VibrateActionHeavy() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity._activity.getGLSurfaceView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			}
		});
	}

	/**
	 * Does nothing.
	 */
	public static void SetIsGamePublicTestUser(boolean is_public_test_user) {
	}

	public static void SetOtherInviterFirebaseID(String inviter_firebase_id) {
		otherInviterFirebaseId_ = inviter_firebase_id;
	}

	public static String GetParentInviterFirebaseID() {
		return otherInviterFirebaseId_;
	}

	/**
	 * Does nothing and sends no callback.
	 */
	public static void GetFirebaseToken() {
	}

	/**
	 * Opens a mail chooser with a subject built from a fixed title, a channel label and
	 * email_conent. Channels with no branch use the "android-" label. Every check compares the
	 * same cached string for equality with a different literal, so at most one branch matches and
	 * the order of the chain does not change the subject.
	 */
	public static void ContactUs(String email_conent) {
		try {
			// While the activity is not running it returns without any intent or callback.
			if (!AppActivity.isRunning) {
				return;
			}
			String[] TO = { "support@mail.example" };

			Intent emailIntent = new Intent(Intent.ACTION_SEND);

			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			if (isAmazonChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (amazon-" + email_conent + ")");
			} else if (isGlobalHuaweiChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (global huawei-" + email_conent + ")");
			} else if (isMGChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (mg-" + email_conent + ")");
			} else if (isHuaweiChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (huawei-" + email_conent + ")");
			} else if (isVivoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (vivo-" + email_conent + ")");
			} else if (isOppoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (oppo-" + email_conent + ")");
			} else if (isTaptapChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (taptap-" + email_conent + ")");
			} else if (isToutiaoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (toutiao-" + email_conent + ")");
			} else if (isToutiaoReyunChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (ToutiaoReyun-" + email_conent + ")");
			} else if (isDouyinChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (douyin-" + email_conent + ")");
			} else if (is4399Channel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (4399-" + email_conent + ")");
			} else if (is233Channel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (233-" + email_conent + ")");
			} else if (isMomoyuChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (momoyu-" + email_conent + ")");
			} else if (isAliChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (ali-" + email_conent + ")");
			} else if (isWdjChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (wdj-" + email_conent + ")");
			} else if (isBilibiliChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (bilibili-" + email_conent + ")");
			} else if (isGooglePlayChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (google play-" + email_conent + ")");
			} else if (isXiaomiChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (xiaomi-" + email_conent + ")");
			} else if (isYingyongbaoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (yingyongbao-" + email_conent + ")");
			} else if (isKuaishouChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (kuaishou-" + email_conent + ")");
			} else {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (android-" + email_conent + ")");
			}

			// The message/rfc822 type narrows the chooser to apps that accept mail. Any failure,
			// such as no mail app, is swallowed.
			emailIntent.setType("message/rfc822");
            AppActivity._activity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
		} catch (Exception e) {
		}
	}

	/**
	 * Toast text telling the user the mail body has been copied to the clipboard.
	 */
	private static final String contactUsCotent = "邮件内容已复制到剪切板";
	/**
	 * Copies email_body to the clipboard and shows a toast about it, then opens a mail chooser
	 * with both a TO and a CC address and the same body as EXTRA_TEXT. Its subject chain has no
	 * branches for isGlobalHuaweiChannel or isMGChannel, so those channels get the "android-"
	 * label here, unlike in ContactUs.
	 */
	public static void ContactUsWithMoreInfo(final String email_subject, final String email_body) {
		if (!AppActivity.isRunning) {
			return;
		}
		// The clip is set on the calling thread. Only the Toast is posted to the UI thread.
		ClipboardManager clipboardManager = (ClipboardManager)AppActivity._activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null) {
			// 创建一个新的ClipData，参数分别表示
			// label标签；content 内容
			ClipData clipData = ClipData.newPlainText("Label", email_body);
			// 将ClipData放入到剪切板
			clipboardManager.setPrimaryClip(clipData);
			AppActivity._activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity._activity, contactUsCotent, Toast.LENGTH_LONG).show();
				}
			});
		}

		try {
			String[] TO = { "support@mail.example" };
			String[] CC = { "cc@mail.example" };

			Intent emailIntent = new Intent(Intent.ACTION_SEND);

			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			emailIntent.putExtra(Intent.EXTRA_CC, CC);

			if (isAmazonChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (amazon-" + email_subject + ")");
			} else if (isHuaweiChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (huawei-" + email_subject + ")");
			} else if (isVivoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (vivo-" + email_subject + ")");
			} else if (isOppoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (oppo-" + email_subject + ")");
			} else if (isTaptapChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (taptap-" + email_subject + ")");
			} else if (isToutiaoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (toutiao-" + email_subject + ")");
			} else if (isToutiaoReyunChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (ToutiaoReyun-" + email_subject + ")");
			} else if (isDouyinChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (douyin-" + email_subject + ")");
			} else if (is4399Channel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (4399-" + email_subject + ")");
			} else if (is233Channel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (233-" + email_subject + ")");
			} else if (isMomoyuChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (momoyu-" + email_subject + ")");
			} else if (isAliChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (ali-" + email_subject + ")");
			} else if (isWdjChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (wdj-" + email_subject + ")");
			} else if (isBilibiliChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (bilibili-" + email_subject + ")");
			} else if (isGooglePlayChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (google play-" + email_subject + ")");
			} else if (isXiaomiChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (xiaomi-" + email_subject + ")");
			} else if (isYingyongbaoChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (yingyongbao-" + email_subject + ")");
			} else if (isKuaishouChannel()) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (kuaishou-" + email_subject + ")");
			} else {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking City (android-" + email_subject + ")");
			}

			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_TEXT, email_body);

			AppActivity._activity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the stored rotation in degrees to the codes native code expects: 0→3, 90→2, 180→4,
	 * 270→1. Any other value, such as 45, returns 0.
	 */
	public static int GetCurOrientation() {
		int orientation = 0;
		if (AppActivity._orientation == 0) {//竖屏
			orientation = 3;
		} else if (AppActivity._orientation == 90) {//左转横屏
			orientation = 2;
		} else if (AppActivity._orientation == 180) {//倒竖屏
			orientation = 4;
		} else if (AppActivity._orientation == 270) {//右转横屏
			orientation = 1;
		}
		return orientation;
	}

	/**
	 * Native entry that receives orientation codes like those GetCurOrientation produces.
	 */
	public static native void HandleAndroidScreenOrientation(int orientation);

	public static void loadImg(final String imgPath ,final  String sShareText){
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Delegates the notch check to AppActivity for the current activity.
	 */
	public static boolean IsNotchFullScreen() {
		return AppActivity.hasNotchInScreen(AppActivity._activity);
	}

	/**
	 * Returns the empty string until something assigns mg_user_id_.
	 */
	public static String GetMGUserId() {
		return mg_user_id_;
	}

	/**
	 * True only when the channel equals one of the listed values and none of the four excluded
	 * ones. With no APP_STORE meta-data the channel defaults to "google play", so the result is
	 * false. A channel matched by isGooglePCChannel is in neither list and is also false.
	 */
	public static boolean CheckIsChinaChannel() {
		return !isAmazonChannel() && !isGooglePlayChannel() && !isGlobalHuaweiChannel() && !isMGChannel()
				&& (isVivoChannel() || isOppoChannel() || isHuaweiChannel() || isTaptapChannel() || isToutiaoChannel()
				|| isToutiaoReyunChannel() || isDouyinChannel() || isXiaomiChannel() || isYingyongbaoChannel()
				|| is4399Channel() || isAliChannel() || isBilibiliChannel() || isKuaishouChannel() || is233Channel()
				|| isMomoyuChannel() || isWdjChannel());
	}

	/**
	 * Each predicate is a case-sensitive exact equals on the cached channel. Several test a
	 * literal unlike their own name: isAliChannel tests "ucsingle" and isKuaishouChannel tests
	 * "ksserving".
	 */
	public static boolean is233Channel() {
		return getUmengChannel().equals("m233");
	}

	public static boolean is4399Channel() {
		return getUmengChannel().equals("m4399");
	}

	public static boolean isAliChannel() {
		return getUmengChannel().equals("ucsingle");
	}

	public static boolean isMomoyuChannel() {
		return getUmengChannel().equals("momoyu");
	}

	public static boolean isWdjChannel() {
		return getUmengChannel().equals("wdj");
	}

	public static boolean isToutiaoChannel() {
		return getUmengChannel().equals("toutiao");
	}

	public static boolean isToutiaoReyunChannel() {
		return getUmengChannel().equals("toutiaoreyun");
	}

	public static boolean isDouyinChannel() {
		return getUmengChannel().equals("douyin");
	}

	public static boolean isXiaomiChannel() {
		return getUmengChannel().equals("xiaomi");
	}

	public static boolean isYingyongbaoChannel() {
		return getUmengChannel().equals("yingyongbao");
	}

	public static boolean isGooglePlayChannel() {
		return getUmengChannel().equals("google play");
	}

	public static boolean isGooglePCChannel() {
		return getUmengChannel().equals("google pc");
	}

	public static boolean isAmazonChannel() {
		return getUmengChannel().equals("amazon");
	}

	public static boolean isTaptapChannel() {
		return getUmengChannel().equals("taptap");
	}

	public static boolean isBilibiliChannel() {
		return getUmengChannel().equals("bilibili");
	}

	public static boolean isHuaweiChannel() {
		return getUmengChannel().equals("huawei");
	}

	public static boolean isGlobalHuaweiChannel() {
		return getUmengChannel().equals("global huawei");
	}

	public static boolean isKuaishouChannel() {
		return getUmengChannel().equals("ksserving");
	}

	public static boolean isMGChannel() {
		return getUmengChannel().equals("mg");
	}

	/**
	 * 判断系统版本是否低于 Android N
	 */
	public static boolean isBelowAndroidN() {
		// Build.VERSION_CODES.N is API 24, so this is true for API 23 and below.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	/**
	 * Builds the path under the app's internal files directory, not external storage, creating
	 * "k3games/common/" on every call. For path "a.png" it returns filesDir +
	 * "/k3games/common/a.png". The mkdirs result is ignored. With no activity it returns the empty
	 * string.
	 */
	public static String getSDCardPath(String path) {
		if (AppActivity._activity != null) {
			String sdCardPath = AppActivity._activity.getFilesDir() + "/k3games/common/";
			File destDir = new File(sdCardPath);
			destDir.mkdirs();//创建目录
			return sdCardPath + path;
		} else {
			return "";
		}
	}

	public static boolean IsSupportBindAccount() {
		return ZeusUser.getInstance().isSupportBindAccount();
	}

	/**
	 * Success and failure are only logged. No result is passed back to native code.
	 */
	public static void BindAccount() {
		ZeusUser.getInstance().bindAccount(AppActivity._activity, new OnLoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				Log.d(TAG, "BindAccount  Success: "+userInfo);
			}

			@Override
			public void onLoginFailed(int code, String msg) {
				Log.e(TAG, "BindAccount: code="+code+",msg="+msg);
			}
		});
	}

	/**
	 * The pattern alternates wait and vibrate times: wait ms1, vibrate ms2, wait ms3, vibrate ms4.
	 * repeat is the pattern index to loop back to. -1 plays the pattern once, 0 loops all four
	 * entries, and 2 loops only the last pause and buzz until StopVibrator.
	 */
	public static void RunVibrator(long milliseconds1,long milliseconds2,long milliseconds3,long milliseconds4,int repeat){
		vibrator = (Vibrator) AppActivity._activity.getSystemService(Context.VIBRATOR_SERVICE);
		// 数组参数意义：第一个参数为等待指定时间后开始震动，震动时间为第二个参数。后边的参数依次为等待震动和震动的时间
	    // 第二个参数是重复次数，-1为不重复，0为一直震动
		vibrator.vibrate(new long[]{milliseconds1, milliseconds2,milliseconds3, milliseconds4}, repeat);
	}

	/**
	 * Safe to call before RunVibrator, because a null vibrator is skipped.
	 */
	public static void StopVibrator(){
		if (vibrator != null){
			vibrator.cancel();
       }
	}

	public static void flushCameraEnviroment(String fullFilePath){

		Log.d(TAG,"flushCameraEnviroment->fullFilePath = "+ fullFilePath);
		// Asks the media scanner to index the file so gallery apps can list it. Passing null for
		// the MIME types and the callback lets the scanner infer the type and report nothing back.
		MediaScannerConnection.scanFile(AppActivity._activity, new String[]{fullFilePath},null, null);
	}

	/**
	 * Shares content as text through a chooser. The second setType replaces the first, so the
	 * intent goes out as text/plain.
	 */
	public static void sendTxt(String content) {
		try {
			if(!AppActivity.isRunning){
				return;
			}
			Log.d(TAG,"--sendTxt------"+content );
			Intent textIntent = new Intent(Intent.ACTION_SEND);
			textIntent.setType("application/octet-stream");
			// 添加文本内容
			textIntent.putExtra(Intent.EXTRA_TEXT, content);
			textIntent.setType("text/plain");
			AppActivity._activity.startActivity(Intent.createChooser(textIntent, "Share"));
		} catch (Exception e) {
		}
	}

	/**
	 * Here content is a file path, not mail text. The file is attached through FileProvider with
	 * the authority GetInstallerPackageName() + ".fileprovider", which has to match a provider the
	 * app declares. If the path is outside that provider's configured roots, getUriForFile throws
	 * and the empty catch drops the share.
	 */
	public static void sendEmail(String content) {
		try {
			if(!AppActivity.isRunning){
				return;
			}
			Log.d(TAG,"filePath = "+ content);
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("application/octet-stream");
			// 添加邮件的主题
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello, this is my new photos");
			// 添加邮件的文本内容
			emailIntent.putExtra(Intent.EXTRA_TEXT, "I like this app, now share with you, https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName());
			emailIntent.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
            emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppActivity._activity, AppActivity.GetInstallerPackageName() + ".fileprovider", new File(content)));
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			emailIntent.setType("image/jpg");
			AppActivity._activity.startActivity(Intent.createChooser(emailIntent, "Sending mail"));
		} catch (Exception e) {
		}
	}

	/**
	 * Shares only when the path names an existing regular file. Otherwise nothing happens and
	 * nothing is reported.
	 */
	public static void sendFile(String filePath) {
		try {
			if(!AppActivity.isRunning){
				return;
			}
			Log.d(TAG,"file: = "+ filePath);
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(filePath);
			if(file.isFile() ){
				Log.d(TAG,"--sendFile---have---"+ filePath);
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppActivity._activity, AppActivity.GetInstallerPackageName() + ".fileprovider", file));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("application/json");
				AppActivity._activity.startActivity(Intent.createChooser(intent, "分享"));
			}
		} catch (Exception e) {
		}

	}

	public static void sendImageFile(String filePath) {
		if(!AppActivity.isRunning){
			return;
		}
		File file = new File(filePath);
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				if(file.exists()){
					Intent imageIntent = new Intent(
							Intent.ACTION_SEND);
					String authority = AppActivity.GetInstallerPackageName() + ".fileprovider";
					Uri uri = FileProvider.getUriForFile(AppActivity._activity, authority, file);
					imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
					imageIntent.setType("image/*");
					// setFlags replaces every existing flag with NEW_TASK, so the read grant has
					// to be added after it and not before.
					imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					AppActivity._activity.startActivity(Intent.createChooser(imageIntent, "分享"));
					Log.d(TAG,"sendImageFile 1: = "+ filePath);
				}
			}else {
				Log.d(TAG,"file: = "+ filePath);
				Intent imageIntent = new Intent(Intent.ACTION_SEND);
				if(file.exists() ){
					Log.d(TAG,"--sendFile---have---"+ filePath);
					imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					imageIntent.setType("image/*");
					AppActivity._activity.startActivity(Intent.createChooser(imageIntent, "分享"));
					Log.d(TAG,"sendImageFile 2: = "+ filePath);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shares a text body with a store link built from the package name. The chooser is titled with
	 * the activity title.
	 */
	public static void share() {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String subject = "Share";
			String body = "I would like to share this with you, " + "https://play.google.com/store/apps/details?id=" + AppActivity._activity.getPackageName();
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_TITLE, AppActivity._activity.getPackageName() + "'s show");
			AppActivity._activity.startActivity(Intent.createChooser(intent, AppActivity._activity.getTitle()));
		} catch (Exception e) {
		}
	}

	/**
	 * Always returns "cn".
	 */
	public static String getAreaCode(){
		//TODO 需要界面中显示 国家或者地区编码
		return "cn";
	}

	/**
	 * Lowercases the default locale's country, so "US" becomes "us". A locale with no country
	 * gives the empty string.
	 */
	public static String getLocalAreaCode() {
		// 获取本机国家编码
		String countryCode = Locale.getDefault().getCountry();
		CTLogger.devWithTag(TAG,"getLocalAreaCode countryCode = " + countryCode);
		return countryCode.toLowerCase();
	}

	public static void CrashTest() {

	}

	public static String CreateFirebaseDynamicLink() {

		return "";
	}

	/**
	 * Opens a fixed page in whatever app handles VIEW. Only ActivityNotFoundException is caught,
	 * and e.getMessage() here has no effect.
	 */
	public static void getPrivacyPolicy(){
		try {
			Uri uri = Uri.parse("https://www.apple.com/legal/privacy/en-ww/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			AppActivity._activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.getMessage();
		}
	}

	/**
	 * Same pattern as getPrivacyPolicy, with a different fixed page.
	 */
	public static void getInstruction(){


		try {
			Uri uri = Uri.parse("https://www.apple.com/legal/internet-services/terms/site.html");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			AppActivity._activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.getMessage();
		}
	}

	/**
	 * Same pattern as getPrivacyPolicy, opening a fixed page.
	 */
	public static void shareToFacebook(){
		try {
			Uri uri = Uri.parse("https://www.facebook.com/example-page/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			AppActivity._activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.getMessage();
		}
	}

	/**
	 * Goes through openUrl, so the app-scheme link is preferred when an installed app can handle
	 * it.
	 */
	public static void shareToWeibo(){
		//替换 APP_ID
		String url = "https://weibo.com/WEIBO_UID";
		String apkUrl = "sinaweibo://userinfo?uid=WEIBO_UID";
		openUrl(url, apkUrl);
	}

	/**
	 * A non-empty apkUrl is launched only if queryIntentActivities finds a handler, and otherwise
	 * backupUrl is opened. An empty apkUrl goes straight to backupUrl. Only
	 * ActivityNotFoundException is caught, so a null apkUrl throws to the caller.
	 */
	public static void openUrl(String backupUrl,String apkUrl){
		try {
			if(!apkUrl.equals("") ){
				PackageManager packageManager = AppActivity._activity.getPackageManager();
				Uri apkUri = Uri.parse(apkUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
				List<ResolveInfo> resolveInfo =  packageManager.queryIntentActivities(intent, 0);
				if (!resolveInfo.isEmpty()) {
					AppActivity._activity.startActivity(intent);
				} else {
					Uri uri = Uri.parse(backupUrl);
					Intent backupIntent = new Intent(Intent.ACTION_VIEW, uri);
					AppActivity._activity.startActivity(backupIntent);
				}
			}else{
				Uri uri = Uri.parse(backupUrl);
				Intent backupIntent = new Intent(Intent.ACTION_VIEW, uri);
				AppActivity._activity.startActivity(backupIntent);
			}


		} catch (ActivityNotFoundException e) {
			e.getMessage();
		}
	}

	public static native void saveImageToGalleryComplete(boolean bSave);

	/**
	 * Copies the image into MediaStore and broadcasts a scan, then clears the stored path and
	 * reports the result natively.
	 */
	public static void saveImageToGallery(String path) {
		CTLogger.devWithTag(TAG,"saveImageToGallery file_path = " + path);
		File file = new File(path);
		// Save the path as class member for later usage
		AppActivity.saveImageToGalleryPath = path;
		// When this check fails, nothing is reported here and saveImageToGalleryPath keeps the
		// path. saveImageToGalleryAfterCheckPermission is the variant that reports false on
		// denial.
		if (AppActivity.checkSelfWriteExternalStoragePermission())
		{
			try {
				MediaStore.Images.Media.insertImage(AppActivity._activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
				AppActivity._activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
				// The stored path is cleared before the callback, so a handler that saves again
				// starts from a clean state.
				AppActivity.saveImageToGalleryPath = "";
				saveImageToGalleryComplete(true);
			} catch (FileNotFoundException e) {
				AppActivity.saveImageToGalleryPath = "";
				saveImageToGalleryComplete(false);
				e.printStackTrace();
			}
		}
	}

	/**
	 *  只检查权限后，保存图片
	 * @param path
	 */
	public static void saveImageToGalleryAfterCheckPermission(String path) {
		CTLogger.devWithTag(TAG,"saveImageToGalleryAfterCheckPermission file_path = " + path);
		File file = new File(path);
		// Only checks the permission. Each of its three branches clears saveImageToGalleryPath and
		// calls saveImageToGalleryComplete, so native code gets a result even when permission is
		// missing.
		if (AppActivity.haveSelfWriteExternalStoragePermission())
		{
			try {
				MediaStore.Images.Media.insertImage(AppActivity._activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
				AppActivity._activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
				AppActivity.saveImageToGalleryPath = "";
				saveImageToGalleryComplete(true);
			} catch (FileNotFoundException e) {
				AppActivity.saveImageToGalleryPath = "";
				saveImageToGalleryComplete(false);
				e.printStackTrace();
			}
		} else {
			AppActivity.saveImageToGalleryPath = "";
			saveImageToGalleryComplete(false);
		}
	}

	/**
	 * Acts only when isYingyongbaoChannel() is true. On other channels nothing happens and
	 * ShareImageToWeixinComplete is not called from here.
	 */
	public static void shareImageToWeixin(String picPath, int type, boolean isAward) {
		if (isYingyongbaoChannel()) {
			YingWXEntryActivity.shareImageToWechat(picPath, type, isAward);
		}
	}

	public static native void ShareImageToWeixinComplete(boolean success);

	/**
	 * Hands the image, text and award flag to WeiboShare without any channel check.
	 */
	public static void shareImageToWeibo(String picPath, String shareText, boolean isAward) {
		WeiboShare.shareImageToWeibo(picPath,shareText,isAward);
	}

	/**
	 * Dev builds only. The dialog is built on the UI thread, and its Ok listener is empty, so
	 * pressing it simply dismisses the dialog.
	 */
	public static void ShowAlert(final String title, final String content) {
		if(!game_is_dev_) {
			return;
		}
		AppActivity._activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(AppActivity._activity)
						.setTitle(title)
						.setMessage(content)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.create().show();
			}
		});
	}

	public static void ShowToast(final String text_content, String extra, final float show_time) {
		if(!game_is_dev_) {
			return;
		}
		AppActivity._activity.runOnUiThread(new Runnable() {
			public void run() {
				// show_time is compared with 2.0: 2.0 or more uses LENGTH_LONG and 1.5 uses
				// LENGTH_SHORT, since a Toast takes only those two durations.
				if (show_time >= 2.0) {
					Toast.makeText(AppActivity._activity, text_content, Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(AppActivity._activity, text_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns BaseAgent's online value for key unchanged, logging the key and value in dev builds.
	 */
	public static String getOnlineParam(String key){
		String value=BaseAgent.getOnlineParameters(key);
		if( game_is_dev_ ) {
			Log.d(TAG,"----java-----getOnlineParam---key: "+key);
			Log.d(TAG,"----java-----getOnlineParam---value: "+value);
		}
		return value;
	}

	/**
	 * Empty until the first getUmengChannelByAndroid call, and then holds the resolved channel for
	 * the rest of the process.
	 */
	private static String currentChannel = "";
	private static final String defaultShare = "分享";
	private static final String defaultChannel = "google play";
	private static final String HARMONY_OS = "harmony";

	/**
	 * Resolves the channel once from the APP_STORE meta-data. A missing value, null meta-data or
	 * an exception leaves the default "google play". The result is cached even when it is only the
	 * default, so a call made while AppActivity._activity is null fixes the default for every
	 * later channel check.
	 */
	public static String getUmengChannelByAndroid() {
		if (currentChannel.isEmpty() ) {
			String channel = defaultChannel ;
			if (AppActivity._activity != null) {
				try {
					if(AppActivity._activity.getApplication().getPackageManager() != null) {
						String appStore = AppActivity._activity.getPackageManager().getApplicationInfo(AppActivity._activity.getPackageName(),
								PackageManager.GET_META_DATA).metaData.getString("APP_STORE");
						if (appStore != null) {
							channel = appStore;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CTLogger.devWithTag(TAG,"getUmengChannelByAndroid currentChannel = " + channel);
			currentChannel = channel;
		}
		return currentChannel;
	}

	/**
	 * Every channel predicate calls this, so they all share the same cached value.
	 */
	public static String getUmengChannel() {
		return getUmengChannelByAndroid();
	}

	/**
	 * Builds "7" followed by seven digits, each the last digit of a Build field's length. A BOARD
	 * of 12 characters adds "2", so the short id is always 8 characters. The UUID's two halves are
	 * that string's hashCode and the serial's hashCode, each widened from int to long. The same
	 * device fields always give the same id.
	 */
	public static String getUniquePsuedoID() {
		// Builds a pseudo-unique ID from the device build information.
		String m_szDevIDShort = "7";
		m_szDevIDShort += Build.BOARD.length()%10;
		m_szDevIDShort += Build.BRAND.length()%10;
		m_szDevIDShort += Build.CPU_ABI.length()%10;
		m_szDevIDShort += Build.DEVICE.length()%10;
		m_szDevIDShort += Build.MANUFACTURER.length()%10;
		m_szDevIDShort += Build.MODEL.length()%10;
		m_szDevIDShort += Build.PRODUCT.length()%10;

		try {
			// API 9 or over
			String serial = Build.class.getField("SERIAL").get(null).toString();

			// Go ahead and return the serial for api => 9
			String m_szUniquePsuedoID = new UUID(
					m_szDevIDShort.hashCode(), serial.hashCode()).toString();

			Log.i(TAG,"getUniquePsuedoID serial uuid:" + m_szUniquePsuedoID);
			return m_szUniquePsuedoID;
		} catch (Exception exception) {
			// API 8 and below.
			String m_szUniquePsuedoID = new UUID(
					m_szDevIDShort.hashCode(), -905839116).toString();
			Log.i(TAG,"getUniquePsuedoID szDevIDShort uuid:" + m_szUniquePsuedoID);
			return m_szUniquePsuedoID;
		}
	}

	/**
	 * The name uses "yyyyMMddHHmmss", with a 24-hour hour. For example, 5 March 2024 at 14:03:09
	 * gives "common20240305140309.jpg". The DCIM/Camera directory is created if absent.
	 */
	public static String getCaptureImgPath(){
		// The SimpleDateFormat uses the default time zone, and the name has one-second resolution,
		// so two calls within the same second return the same path.
		String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
		new File(imgPath).mkdirs();
		Date date = new Date();//获得系统时间.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
		String nowTime = sdf.format(date);//格式化
		return imgPath + "common" + nowTime + ".jpg";
	}

	/**
	 * Logs only a non-empty id, but returns whatever the platform user holds. With no user it
	 * returns the empty string.
	 */
	public static String getYunbuUserId() {
		if (AppActivity.zeus_platform_user_!=null) {
			if(!AppActivity.zeus_platform_user_.getUserId().isEmpty()){
				CTLogger.info("[Common]: getYunbuUserId = " + AppActivity.zeus_platform_user_.getUserId());
			}
			return AppActivity.zeus_platform_user_.getUserId();
		}
		return "";
	}

	/**
	 * Empty string when no platform user is set.
	 */
	public static String getYunbuUserName() {
		if (AppActivity.zeus_platform_user_!=null){
			return AppActivity.zeus_platform_user_.getUserName();
		}
		return "";
	}

	/**
	 * 前往vivo应用商店详情页面，应用更新模块
	 * @param context
	 */
	public static void jumpToVivoAppStoreDetailUpdate(Context context){
		// The intent has no action, only data and a target package. NEW_TASK lets a non-activity
		// Context start it, and CLEAR_TOP reuses an existing store screen. Failures are printed
		// and ignored.
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse("vivomarket://details" + "?id=" + context.getPackageName() + "&th_name=self_update"));
			intent.setPackage("com.bbk.appstore");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isVivoChannel() {
		return getUmengChannel().equals("vivo");
	}

	public static boolean isOppoChannel() {
		return getUmengChannel().equals("oppo");
	}

	/**
	 * Maps a platform name to its code by suffix, checked in the order shown with the first match
	 * winning. "gp_unityads" gives 29 and "cn_adtt" gives 42. "unity" alone matches nothing and
	 * gives 31, Unknown. A null platform throws.
	 */
	public static int GetAdPlatformType(String platform) {
		if (platform.endsWith("admob")) {
			return EEAdPlatformTypeType_Admob;
		}
		if (platform.endsWith("adnative")) {
			return EAdPlatformType_AdNative;
		}
		if (platform.endsWith("facebook")) {
			return EAdPlatformType_Facebook;
		}
		if (platform.endsWith("fbidding")) {
			return EAdPlatformType_Fbidding;
		}
		if (platform.endsWith("fbnative")) {
			return EAdPlatformType_Fbnative;
		}
		if (platform.endsWith("appnext")) {
			return EAdPlatformType_Appnext;
		}
		if (platform.endsWith("annative")) {
			return EAdPlatformType_Annative;
		}
		if (platform.endsWith("applovin")) {
			return EAdPlatformType_AppLovin;
		}
		if (platform.endsWith("alnative")) {
			return EAdPlatformType_Alnative;
		}
		if (platform.endsWith("vungle")) {
			return EAdPlatformType_Vungle;
		}
		if (platform.endsWith("unityads")) {
			return EAdPlatformType_Unity;
		}
		if (platform.endsWith("adcolony")) {
			return EAdPlatformType_AdColony;
		}
		if (platform.endsWith("ironsrc")) {
			return EAdPlatformType_Ironsource;
		}
		if (platform.endsWith("mobvista")) {
			return EAdPlatformType_Mobvista;
		}
		if (platform.endsWith("tapjoy")) {
			return EAdPlatformType_Tapjoy;
		}
		if (platform.endsWith("inneractive")) {
			return EAdPlatformType_Inneractive;
		}
		if (platform.endsWith("chartboost")) {
			return EAdPlatformType_Chartboost;
		}
		if (platform.endsWith("inmobi")) {
			return EAdPlatformType_Inmobi;
		}
		if (platform.endsWith("upltv")) {
			return EAdPlatformType_Upltv;
		}
		// Any name ending in "test" maps to the test code, even when it contains other text before
		// it.
		if (platform.endsWith("test")) {
			return EAdPlatformType_CN_TEST_AD;
		}
		if (platform.endsWith("adoppo")) {
			return EAdPlatformType_CN_OPPO_AD;
		}
		if (platform.endsWith("advivo")) {
			return EAdPlatformType_CN_VIVO_AD;
		}
		if (platform.endsWith("adxiaomi")) {
			return EAdPlatformType_CN_XIAOMI_AD;
		}
		if (platform.endsWith("adgdt")) {
			return EAdPlatformType_CN_GDT_AD;
		}
		if (platform.endsWith("adm4399")) {
			return EAdPlatformType_CN_M4399_AD;
		}
		if (platform.endsWith("adledou")) {
			return EAdPlatformType_CN_LEDOU_AD;
		}
		if (platform.endsWith("adyumi")) {
			return EAdPlatformType_CN_YUMI_AD;
		}
		if (platform.endsWith("aduc")) {
			return EAdPlatformType_CN_UC_AD;
		}
		if (platform.endsWith("adshenqi")) {
			return EAdPlatformType_CN_SHENQI_AD;
		}
		if (platform.endsWith("adtt")) {
			return EAdPlatformType_CN_TT_AD;
		}
		if (platform.endsWith("adhermes")) {
			return EAdPlatformType_CN_HERMES_AD;
		}
		if (platform.endsWith("adhuawei")) {
			return EAdPlatformType_CN_HUAWEI_AD;
		}
		if (platform.endsWith("admeizu")) {
			return EAdPlatformType_CN_MEIZU_AD;
		}
		if (platform.endsWith("adtopon")) {
			return EAdPlatformType_CN_TOPON_AD;
		}
		if (platform.endsWith("adyoudao")) {
			return EAdPlatformType_CN_YOUDAO_AD;
		}
		return EAdPlatformType_Unknown;
	}

	/**
	 * Login state is kept by LoginChannelOnYunbu, not here.
	 */
	public static boolean IsLoggedInChannel() {
		return LoginChannelOnYunbu.IsLoggedInChannel();
	}

	/**
	 * A missing activity is reported at once through the native failure callback with code 999, so
	 * native code is not left waiting.
	 */
	public static void LoginChannel() {
		if (AppActivity._activity == null) {
			LoginChannelFailedCallBack("游戏Activity为空,请重启游戏", 999);
			return;
		}
		LoginChannelOnYunbu.LoginChannel();
	}

	public static native void LoginChannelFailedCallBack(String message, int code);

	public static native void LoginChannelSuccessCallBack(String userInfo);

	public static native void LoginChannelSwitchUserAccount(String userInfo);

	/**
	 * Both listener callbacks are empty. Native code learns the choice later by calling
	 * isAgreePrivacyPolicy.
	 */
	public static void ShowPrivacyPolicy() {
		ZeusPlatform.getInstance().showPrivacyPolicy(AppActivity._activity, new OnPrivacyPolicyListener() {
			@Override
			public void onAccept() {
			}

			@Override
			public void onRefuse() {
			}
		});
	}

	public static boolean isAgreePrivacyPolicy() {
		return ZeusPlatform.getInstance().isAgreePolicy();
	}

	public static void ShowYunbuUserCenter() {
		ZeusPlatform.getInstance().showUserCenter(AppActivity._activity);
	}

	public static void SetScreenshotListener() {
	}

	public static void reportTime() {
	}

	/**
	 * Finds the process named after the package. A larger importance number means less important,
	 * so anything above IMPORTANCE_VISIBLE counts as background, while foreground and visible do
	 * not. A null list or no matching process returns false.
	 */
	public static boolean isAppOnBackground() {
		ActivityManager activityManager = (ActivityManager) AppActivity._activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean isBackground = false;
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(AppActivity._activity.getPackageName())) {
				// 重要性低于可见即视为在后台
				if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					isBackground = true;
				}
				break;
			}
		}
		return isBackground;
	}

	/**
	 * Masks the size bits of screenLayout. LARGE and XLARGE count as a pad, and SMALL and NORMAL
	 * as a phone.
	 */
	public static boolean isPad() {
		return (AppActivity._activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isPhone() {
		return !isPad();
	}

	/**
	 * Reads the OS brand from a system class by reflection and returns true only when it equals
	 * "harmony". The class must come from a loader whose parent is null. Every failure, including
	 * a missing class or method, returns false.
	 */
	public static boolean isHarmonyOS() {
		try {
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			Method getOsBrand = buildExClass.getMethod("getOsBrand");
			ClassLoader classLoader = buildExClass.getClassLoader();
			System.out.println("classLoader: " + classLoader);
			// 只信任没有父加载器的类加载器所加载的系统类
			if (classLoader != null && classLoader.getParent() == null) {
				// getOsBrand is invoked as a static method, so the object passed as the receiver
				// is ignored.
				return HARMONY_OS.equals(getOsBrand.invoke(buildExClass));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Calls a system device-type method by reflection. Only the string "foldable" returns true,
	 * and any reflection failure returns false.
	 */
	public static boolean isVivoFoldableDevice() {
		try {
			Class<?> deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
			Object deviceType = deviceInfoClass.getMethod("getDeviceType").invoke(deviceInfoClass);
			CTLogger.devWithTag(TAG, "isVivoFoldableDevice getDeviceType = " + deviceType);
			return "foldable".equals(deviceType);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs runnable through the activity's runOnGLThread when reflection finds it. If the lookup
	 * or the invocation fails, runnable runs through runOnMainThread. A null activity makes the
	 * lookup throw, which also leads to the main-thread path.
	 */
	public static void runOnGLThread(Runnable runnable) {
		if (_reRunOnGLThread == null) {
			try {
				_reRunOnGLThread = AppActivity._activity.getClass().getMethod("runOnGLThread", Runnable.class);
			} catch (Exception e) {
				// 找不到方法时由下面的分支交给主线程执行
			}
		}
		Method method = _reRunOnGLThread;
		if (method != null) {
			try {
				method.invoke(AppActivity._activity, runnable);
			} catch (Exception e) {
				runOnMainThread(runnable);
			}
		} else {
			runOnMainThread(runnable);
		}
	}

	/**
	 * With no activity, the Runnable runs at once on the calling thread instead of being posted,
	 * so the caller may block until it finishes.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (AppActivity._activity != null) {
			AppActivity._activity.runOnUiThread(runnable);
		} else {
			Log.i(TAG, "Runnable executed in current thread.");
			runnable.run();
		}
	}
}
