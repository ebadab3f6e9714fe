/*
 * Declares the update API the host app calls. init comes first; checkVersion or updataDownload
 * then look for a newer build, download fetches it in one of two DownType modes, and install
 * launches it. UpdateManagerImpl.getInstance returns the implementation, and the permission
 * methods route Android prompts and their results.
 */
package com.zenratra.sdk.download;

import android.app.Activity;

import com.zenratra.sdk.download.callback.DownLoadListener;
import com.zenratra.sdk.download.callback.UpdateCallback;

/**
 * 更新接口
 */
public interface YfUpdateManager{

	/**
	 * 初始化
	 *
	 * @param activity activity
	 */
	void init(Activity activity,String _packageAndChannel);

	/**
	 * 设置通知
	 *
	 */
	void setDownLoadListener(DownLoadListener downLoadListener);

	/**
	 * 检查更新
	 */
	void checkVersion(UpdateCallback updateCallback);

	/**
	 * 检查安装权限
	 */
	boolean checkInstallPermission(Activity cx);

	/**
	 * 返回获取状态
	 */
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	/**
	 * 设置暂停
	 */
	void setIsPause(boolean isPause);

	/**
	 * 获取网络类型
	 */
	String getNetworkType();


	/**
	 * 后台下载
	 */
	void updataDownload();

	/**
	 * 下载
	 */
	void download(DownType type,boolean isOnlyWifiDown);

	/**
	 * 删除所有apk文件
	 */
	void deleAllApkFile();


	/**
	 * install
	 */
	void install();


	/**
	 * In UpdateManagerImpl this returns the Activity stored by init, or null before a successful
	 * init.
	 */
	Activity getActivity();

	/**
	 * 下载方式
	 */
	enum DownType {
		/**
		 * 在WEBVIEW中下载
		 */
		WEBVIEW,
		/**
		 * 本地安装方式下载 需要动态权限在23之上
		 */
		INSTALL
	}
}
