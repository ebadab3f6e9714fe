/*
 * Checks a remote version file, downloads the newer APK and launches its installer, all through
 * one process-wide singleton. init must run first: it stores the Activity and the path segment
 * used in every URL, and the public entry points return early without it. checkVersion fetches
 * version.txt and stores the parsed number in newVersionCode and newFileName. It then either
 * starts a Wi-Fi-only download itself, when no callback was given, or hands off to the caller's
 * callback. download, install and deleAllApkFile later reuse that same file name, and the listener
 * from setDownLoadListener must be set before any APK download starts.
 */
package com.zenratra.sdk.download;

import static com.zenratra.sdk.download.Constant.URL_APP_DOWNLOAD;
import static com.zenratra.sdk.download.Constant.URL_APP_VERSION;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.zenratra.sdk.download.callback.DownLoadListener;
import com.zenratra.sdk.download.callback.UpdateCallback;
import com.zenratra.sdk.download.util.DownloadUtil;
import com.zenratra.sdk.download.util.HttpUtil;
import com.zenratra.sdk.download.util.LogUtils;
import com.zenratra.sdk.download.util.NetworkUtil;
import com.zenratra.sdk.download.util.PathUtil;
import com.zenratra.sdk.download.util.UpdateAppService;
import com.zenratra.sdk.download.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class UpdateManagerImpl implements YfUpdateManager {

	/**
	 * Until a check succeeds this stays 1, so newFileName is "1.apk" and install or delete calls
	 * look for that file.
	 */
	private long newVersionCode = 1;

	/**
	 * This field initialiser runs once; onSuccess later reassigns both fields together so they
	 * stay in step.
	 */
	private String newFileName = newVersionCode + ".apk";

	private final static int REQ_PERM_STORAGE = 10001;
	private final static int INSTALL_PACKAGES_REQUESTCODE = 10002;//管理未知来源包申请
	/**
	 * GET_UNKNOWN_APP_SOURCES goes to startActivityForResult, so its answer arrives in the
	 * Activity's result callback, not in onRequestPermissionsResult.
	 */
	private final static int GET_UNKNOWN_APP_SOURCES = 10003; //管理未知来源包回调

	//是否检查，避免重复检查
	private boolean isCheck = false;
	//是否为后下载
	private boolean isAuto = false;
	//升级进度监听
	private DownLoadListener downLoadListener = null;

	private Activity activity = null;
	//渠道号或包名
	private static String packageAndChannel = null;

	/**
	 * 单例
	 *
	 * @return this
	 */
	public static YfUpdateManager getInstance() {
		// The holder class creates the instance on first use, and class initialisation makes that
		// creation happen once across threads.
		return SingletonInstance.INSTANCE;
	}

	/**
	 * private
	 */
	private UpdateManagerImpl() {

	}

	/**
	 * 初始化
	 *
	 * @param activity activity
	 */
	public void init(Activity activity, String packageAndChannel) {

		if (activity == null) {
			return;
		}

		// The value is stored statically, so a later init replaces it for every caller. Passing
		// null makes the URL builders fall back to the package name.
		UpdateManagerImpl.packageAndChannel = packageAndChannel;
		this.activity = activity;

		NetworkUtil.getInstance().init(activity.getApplication());
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public void setIsPause(boolean isPause) {
		DownloadUtil.setIsPause(isPause);
	}

	@Override
	public String getNetworkType() {
		return NetworkUtil.getInstance().networkType();
	}

	@Override
	public void updataDownload() {

		//后台下载
		checkVersion(null);
	}

	@Override
	public void checkVersion(UpdateCallback updateCallback) {

		final Activity activity = this.activity;

		if (activity == null) {
			LogUtils.d(" 请先初始化");
			return;
		}

		//为null即为后台默认更新
		if (updateCallback == null) {
			// A null callback marks the run as automatic. The flag is set even when the check
			// below returns early, and it is reset only on the update-found branch.
			isAuto = true;
		}

		// This guard blocks overlapping requests; both HTTP callbacks clear it, so a new check can
		// start after either outcome.
		if (isCheck) {
			return;
		}
		isCheck = true;

		if (packageAndChannel == null) {
			packageAndChannel = Utils.getPackageName(activity);
		}
		// With a segment "pkg", this builds URL_BASE + "/pkg/version.txt".
		String url = String.format(URL_APP_VERSION, packageAndChannel);
		LogUtils.d(" url: " + url);
		HttpUtil.getVersion(url, new HttpUtil.CallBack() {

			@Override
			public void onError(HttpUtil.Response response) {
				isCheck = false;
				LogUtils.d(" onResponse: error: " + response.errorMessage);
			}

			@Override
			public void onSuccess(HttpUtil.Response response) {

				isCheck = false;

				if (response.responseCode != HttpURLConnection.HTTP_OK) {
					return;
				}

				if (response.responseContent == null) {
					return;
				}

				try {
					String versionText = response.responseContent.trim();
					// A body of "12\n" trims to "12" and parses to 12. Non-numeric text ends the
					// check without calling the callback.
					newVersionCode = Long.parseLong(versionText);
				} catch (Exception e) {
					LogUtils.e(" newVersionCode invalid: " + e.getMessage());
					return;
				}
				newFileName = newVersionCode + ".apk";

				int versionCode = Utils.getVersionCode(UpdateManagerImpl.this.activity);
				LogUtils.d(" newVersionCode: " + newVersionCode);
				LogUtils.d(" versionCode: " + versionCode);

				// If the installed versionCode is 11 and the file says 12, an update is needed and
				// the APK name becomes "12.apk".
				if (newVersionCode > versionCode) {

					LogUtils.d(" 当前需要更新");

					if (isAuto) {
						//如果网络类型是流量等，则不进行更新 true-只在wifi查询更新
						LogUtils.d(" 自动下载");
						downloadApk(UpdateManagerImpl.this.activity, true);
						isAuto = false;
					} else {
						LogUtils.d(" 当前需要更新回调");
						// This branch is reached only when isAuto is false, which means this
						// call's callback was non-null.
						updateCallback.updataDownload();
						isAuto = false;
					}
				} else {
					LogUtils.d(" 当前不需要更新");

				}

			}
		});

	}

	@Override
	public boolean checkInstallPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0以上实现
			PackageManager packageManager = activity.getPackageManager();
			boolean canInstall = packageManager.canRequestPackageInstalls();
			if (canInstall) {
				LogUtils.d("当前有权限");
			} else {
				// This shows the runtime prompt and returns false meanwhile; the answer comes back
				// through onRequestPermissionsResult.
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
			}

			return canInstall;
		} else {
			LogUtils.d("当前有权限 <=26");
			//Android 8.0以下实现
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// When storage access is granted, the method starts a Wi-Fi-only download; a denial only
		// shows a toast.
		case REQ_PERM_STORAGE:
			// 读取存储卡的回调
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 用户授予了权限
				downloadApk(activity, true);

			} else {
				// 用户拒绝授予权限
				Toast.makeText(activity, "数据读取失败，请打开本应用读写数据权限", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case INSTALL_PACKAGES_REQUESTCODE:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				installApk(activity);
			} else {
				// A denied install permission sends the user to the unknown-sources settings
				// screen instead.
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				activity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
			}
			break;
		}
	}

	/**
	 * 主动申请权限
	 *
	 * @param activity activity
	 */
	public void reqPer(Activity activity) {
		//主动去申请权限
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		activity.startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
	}

	@Override
	public void deleAllApkFile() {
		if (getActivity() == null) {
			return;
		}
		// Only the current newFileName is tested. If it exists, the whole download directory is
		// then passed for deletion.
		File downloadApkFile = new File(PathUtil.getDownloadPath(getActivity()), newFileName);
		LogUtils.d("当前可安装的apk文件路径：" + downloadApkFile.getAbsolutePath());
		if (!downloadApkFile.exists()) {
			LogUtils.d("当前apk文件不存在,不进行删除");
			return;
		}
		try {
			File file = PathUtil.getDownloadPathFile(getActivity());
			LogUtils.d("文件保存地址：" + file);
			Utils.deleteFile(file);
			file.delete();
			if (!file.exists()) {
				LogUtils.d("删除成功");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载apk
	 *
	 * @param activity 上下文
	 */
	private void downloadApk(final Activity activity, final boolean isOnlyWifiDown) {

		//添加子任务，更新UI
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The service is started on every download attempt, including one that is skipped
				// for not being on Wi-Fi.
				Intent intent = new Intent(activity, UpdateAppService.class);
				activity.startService(intent);

				final String path = PathUtil.getDownloadPath(activity);

				LogUtils.d("文件保存地址：" + path);

				String url = null;
				if (packageAndChannel == null) {
					// The URL resolves to URL_BASE + "/pkg/12.apk". Unlike checkVersion, this
					// fallback does not store the package name back into the field.
					String apkPath = Utils.getPackageName(activity) + "/" + newFileName;
					url = String.format(URL_APP_DOWNLOAD, apkPath);
				} else {
					String apkPath = UpdateManagerImpl.packageAndChannel + "/" + newFileName;
					url = String.format(URL_APP_DOWNLOAD, apkPath);
				}

				if (isOnlyWifiDown) {
					LogUtils.d("当前只在wifi下载更新包");
					// The value from getNetworkType must equal "wifi" exactly for the download to
					// proceed.
					if (NetworkUtil.getInstance().networkType().equals("wifi")) {
						LogUtils.d("当前是wifi状态下可以下载");

						if (downLoadListener == null) {
							// Precondition: setDownLoadListener must be called before any APK
							// download, otherwise this throws on the UI thread.
							throw new RuntimeException("downLoadListener is null");
						}

						HttpUtil.downLoadApk(url, path, newFileName, downLoadListener);
					} else {
						if (downLoadListener != null) {
							// Off Wi-Fi, the listener is told the download paused with code 1
							// instead of starting it.
							downLoadListener.onPause(1, "not wifi paused");
						}
					}
				} else {
					LogUtils.d("当前无论什么网络状态都下载");
					if (downLoadListener == null) {
						throw new RuntimeException("downLoadListener is null");
					}

					HttpUtil.downLoadApk(url, path, newFileName, downLoadListener);
				}
			}
		});

	}

	/**
	 * install
	 */
	public void install() {

		final Activity activity = this.activity;
		if (activity == null) {
			LogUtils.d(" 请先初始化");
			return;
		}

		installApk(activity);

	}

	/**
	 * 安装apk
	 *
	 * @param activity activity
	 */
	private void installApk(Activity activity) {
		installApk(activity, newFileName);
	}

	/**
	 * 安装apk
	 *
	 * @param activity activity
	 * @param apkName  apk的名字
	 */
	private void installApk(Activity activity, String apkName) {
		//下载的apk的路径先判断一下是否存在，如果存在就安装
		File apkFile = new File(PathUtil.getDownloadPath(activity), apkName);
		LogUtils.d("当前apk文件路径：" + apkFile.getAbsolutePath());
		if (!apkFile.exists()) {
			LogUtils.d("当前apk文件不存在");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予读取Uri权限
			// From API 24 a content URI is needed; the authority must match a FileProvider
			// declared as packageName + ".fileprovider", or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			Uri apkUri = Uri.parse("file://" + apkFile.toString());//指定apk的路径
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}
		activity.startActivity(intent);
	}

	@Override
	public void setDownLoadListener(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}

	@Override
	public void download(DownType type, final boolean isOnlyWifiDown) {

		if (activity == null) {
			LogUtils.d(" 请先初始化");
			return;
		}

		//本地安装方式下载
		if (type == DownType.INSTALL) {
			downloadApk(activity, isOnlyWifiDown);
		}

		if (type == DownType.WEBVIEW) {
			downloadForWebView(activity);
		}

	}

	/**
	 * 下载webview
	 */
	private void downloadForWebView(Activity activity) {

		// This builds the same download URL as downloadApk and hands it to whatever app handles
		// ACTION_VIEW.
		String apkPath = (packageAndChannel == null ? Utils.getPackageName(activity) : packageAndChannel) + "/" + newFileName;
		String url = String.format(URL_APP_DOWNLOAD, apkPath);

		LogUtils.d("浏览器下载" + url);

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// This flag is needed so the viewer can start in its own task separate from the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//无论如何尝试打开它
		activity.startActivity(intent);

	}

	private static class SingletonInstance {
		private static final YfUpdateManager INSTANCE = new UpdateManagerImpl();
	}

}
