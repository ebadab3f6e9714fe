/*
 * Drives in-app update checks and downloads through an update SDK and exposes the results as
 * static flags that other code polls. init gets the SDK singleton and installs a download
 * listener. For the three channels tested through Common, it also initializes the SDK with the
 * installer package name plus the channel name and checks the version. The version callback sets
 * is_need_update_. Download progress keeps is_download_success_ false until onSuccess sets it true
 * and calls DownloadWithInstall to install. CheckVersion, AutoCheckVersionAndUpdataDownload and
 * the download methods dereference yfUpdateManager, so init must have run first.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.zenratra.sdk.download.UpdateManagerImpl;
import com.zenratra.sdk.download.YfUpdateManager;
import com.zenratra.sdk.download.callback.DownLoadListener;
import com.zenratra.sdk.download.callback.UpdateCallback;
import com.zenratra.sdk.download.util.LogUtils;
import com.zeus.core.api.ZeusPlatform;

public class YFGameUpdateManager {

    public static final String                   TAG                     = "--java--update-";

    public static YfUpdateManager                yfUpdateManager;

    /**
     * Only ever set to true in this class, by the version callback; nothing here clears it.
     */
    public static boolean is_need_update_ = false;
    public static boolean is_download_success_ = false;

    public static void init(){
        try{
            yfUpdateManager = UpdateManagerImpl.getInstance();
            String package_name = AppActivity.GetInstallerPackageName();
            String channel_name = ZeusPlatform.getInstance().getChannelName();

            Log.d(TAG, "--- init packagename----- " + package_name);

            // An empty installer name ends init before the listener is installed and before the
            // SDK init and version check; a null name throws here and is caught below, with the
            // same effect.
            if(package_name.equals("")){
                Log.d(TAG, "package_name  is null");
                return;
            }

            if(yfUpdateManager != null) {
                yfUpdateManager.setDownLoadListener(new DownLoadListener() {
                    @Override
                    public void onListener(long loading, long total) {
                        // Progress and start events clear the success flag, so a restarted
                        // download reads as unfinished until onSuccess.
                        is_download_success_ = false;

                        String msgloading = "DownLoadListener  ==>  onListener loading:  ==>  文件已下载长度 " + loading;
                        String msgtotal = "DownLoadListener  ==>  onListener loading:  ==>  文件总长度 " + total;

                        Log.d(TAG, msgloading);
                        Log.d(TAG, msgtotal);

                    }

                    @Override
                    public void onStart(long startPos) {
                        is_download_success_ = false;
                        String msg = "DownLoadListener  ==>  onStart startPos:" + startPos;

                        Log.d(TAG, msg);
                    }

                    @Override
                    public void onPause(int pauseCode, String pauseMsg) {

                    }

                    @Override
                    public void onError(String errorMsg) {
                        is_download_success_ = false;

                        String msg = "DownLoadListener  ==>  onError" + errorMsg;
                        Log.d(TAG, msg);

                    }

                    @Override
                    public void onSuccess() {
                        // Set before DownloadWithInstall runs, because its install branch needs
                        // this flag together with is_need_update_.
                        is_download_success_ = true;
                        DownloadWithInstall();

                        String msg = "DownLoadListener  ==>  onSuccess";
                        Log.d(TAG, msg);

                    }



                });
            }

            if(Common.isToutiaoChannel() || Common.isDouyinChannel() || Common.isKuaishouChannel()){

                // e.g. package "com.a.b" on channel "x" gives "com.a.b.x".
                String new_package_name = package_name + "." + channel_name;
                Log.d(TAG, "--- packagename and channel----- " + new_package_name);

                yfUpdateManager.init(AppActivity._activity,new_package_name );
                LogUtils.setDebug(true);
                // Only these channels check the version during init; for others is_need_update_
                // stays false, so DownloadWithInstall and DownloadWithWebview do nothing.
                CheckVersion();
            }
        }
        catch(Exception e){
              e.printStackTrace();
        }
    }

    public static void CheckVersion(){
        Log.d(TAG, "--- CheckVersion----- ");

        yfUpdateManager.checkVersion(new UpdateCallback() {
            @Override
            public void updataDownload() {
               is_need_update_ = true;
                Log.d(TAG, "--- is_need_update_----- true");
            }
        });


    }

    public static boolean isExistNewAppVersion(){
        Log.d(TAG, "--- isExistNewAppVersion----- " + is_need_update_);
        return is_need_update_;
    }

    public static boolean isDownloadSuccess(){
        Log.d(TAG, "--- isDownloadSuccess----- " + is_need_update_);
        Log.d(TAG, "--- isDownloadSuccess----- " + is_download_success_);
        // True only when an update was reported and a download then finished in this process.
        return is_need_update_ && is_download_success_;
    }

    public static void AutoCheckVersionAndUpdataDownload(){
        Log.d(TAG, "--- AutoCheckVersionAndUpdataDownload----- ");

        yfUpdateManager.updataDownload();
    }


    public static void DownloadWithInstall(){
        Log.d(TAG, "--- DownloadWithInstall----- ");

        // Installs when the file is already downloaded. Otherwise, if an update exists, it starts
        // an install-type download, whose onSuccess calls back here to install.
        if(is_download_success_ && is_need_update_){
            yfUpdateManager.install();
            return;
        }

        if(is_need_update_){
            Log.d(TAG, "--- DownloadWithInstall-----yfUpdateManager.download(UpdateManagerImpl.DownType.INSTALL) ");
            yfUpdateManager.download(YfUpdateManager.DownType.INSTALL,false);
        }
    }

    public static void DownloadWithWebview(){
        Log.d(TAG, "--- DownloadWithWebview----- ");

        if(is_need_update_){
            Log.d(TAG, "--- DownloadWithInstall-----yfUpdateManager.download(UpdateManagerImpl.DownType.WEBVIEW) ");
            yfUpdateManager.download(YfUpdateManager.DownType.WEBVIEW,false);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "[onRequestPermissionsResult] requestCode=" + requestCode);
        // Null-checked because init may not have run; the results are forwarded with the activity
        // as context.
        if (yfUpdateManager != null) {
            Log.d(TAG, "yfUpdateManager.onRequestPermissionsResult" + requestCode);
            yfUpdateManager.onRequestPermissionsResult(AppActivity._activity, requestCode, permissions, grantResults);
        }
    }
}
