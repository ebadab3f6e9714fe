/*
 * Shares a decoded image to WeChat and turns WeChat's reply into a completion callback. The static
 * shareImageToWechat picks an app id from the build channel, creates and registers one shared
 * IWXAPI on first use, loads the bitmap from assets or a file path, then sends it with a
 * thumbnail. The static is_share_image_now flag links the static send to the instance onResp: only
 * while it is set does onResp handle the reply as a share result; otherwise the reply goes to the
 * parent class.
 */
package com.tencent.tmgp.qxxy.cookingcity.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenratra.social.login.wechat.YFWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Common;

public class YingWXEntryActivity extends YFWXEntryActivity{

    public static final String TAG = "--java--WXActivity-";


    /**
     * Width and height in pixels of the square thumbnail attached to each share.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created once by the first shareImageToWechat call and reused afterwards, so the app id
     * chosen on that first call stays registered.
     */
    private static IWXAPI wxapi;

    private static boolean is_share_image_now = false;

    private static String APP_ID = "";

    @Override
    public void onResp(BaseResp resp) {
        // The flag is cleared before reporting, so a later non-share reply goes to the parent
        // handler.
        if (is_share_image_now) {
            is_share_image_now = false;
            Log.d(TAG, "--onResp-------");
            String result;
            switch (resp.errCode) {
                // Only ERR_OK reports success; every other code, including ones not listed,
                // reports false with its own toast text.
                case BaseResp.ErrCode.ERR_OK:
                    Common.ShareImageToWeixinComplete(true);
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Common.ShareImageToWeixinComplete(false);
                    result = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Common.ShareImageToWeixinComplete(false);
                    result = "分享被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Common.ShareImageToWeixinComplete(false);
                    result = "不支持错误";
                    break;
                default:
                    Common.ShareImageToWeixinComplete(false);
                    result = "分享返回";
                    break;
            }
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            // Closes this entry activity once the share result has been handled.
            finish();
        } else {
            super.onResp(resp);
        }
    }
    public static boolean checkVersionValid(Context context) {
        // Reads the shared wxapi, which shareImageToWechat creates on first use.
        return wxapi.getWXAppSupportAPI() >= 0x27000D00;
    }

    public static boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
    public static String getFileUri(Context context, File file) {
        if (null != file && file.exists()) {
            // The authority is the package name plus ".fileprovider", so the manifest provider
            // must declare that same authority.
            final String AUTORITY = context.getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(context,
                    AUTORITY, file);
            // Grants the WeChat package read access to this content URI so it can open the file; a
            // null or missing file returns null without a grant.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            return null;
        }
    }
    /**
     * Sets the response flag right before sendReq so that onResp routes WeChat's reply to the
     * share handler. An exception before that point, or WeChat refusing the request, leaves the
     * flag false and reports ShareImageToWeixinComplete(false).
     */
    public static void shareImageToWechat(final String shareFilePath,final int targetScene,final boolean is_full_path){

        Log.d(TAG,"--shareToWechat---" + "shareFilePath:" + shareFilePath + "targetScene:" + targetScene + " is_full_path:" + is_full_path );
        // The default id is set first, so any channel that no branch matches keeps it; the first
        // matching branch wins.
        APP_ID = "WECHAT_APP_ID_DEFAULT";
        if (Common.isTaptapChannel()||Common.isToutiaoChannel()||Common.isDouyinChannel()
                ||Common.isKuaishouChannel()||Common.is233Channel()||Common.isMomoyuChannel()){
            APP_ID = "WECHAT_APP_ID_DEFAULT";
        }else if (Common.isVivoChannel()){
            APP_ID = "WECHAT_APP_ID_VIVO";
        }else if (Common.isOppoChannel()){
            APP_ID = "WECHAT_APP_ID_OPPO";
        }else if (Common.isHuaweiChannel()){
            APP_ID = "WECHAT_APP_ID_HUAWEI";
        }else if (Common.isXiaomiChannel()){
            APP_ID = "WECHAT_APP_ID_XIAOMI";
        }else if (Common.isYingyongbaoChannel()){
            APP_ID = "WECHAT_APP_ID_YINGYONGBAO";
        }else if (Common.is4399Channel()){
            APP_ID = "8888888";
        }else if (Common.isAliChannel()){
            APP_ID = "WECHAT_APP_ID_ALI";
        }else if (Common.isBilibiliChannel()){
            APP_ID = "8888888";
        }else if (Common.isWdjChannel()){
            APP_ID = "8888888";
        }


        if (wxapi == null){
            wxapi = WXAPIFactory.createWXAPI(AppActivity._activity, APP_ID, true);
            wxapi.registerApp(APP_ID);
            // The receiver is registered only inside the null check, so only one exists; it
            // registers the current APP_ID again when WeChat sends its refresh broadcast.
            AppActivity._activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    wxapi.registerApp(APP_ID);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        // When WeChat is missing, this shows a toast on the UI thread and returns without calling
        // ShareImageToWeixinComplete.
        if (!wxapi.isWXAppInstalled()){
            AppActivity._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity._activity,"您还没有安装微信",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

            try {
                WXMediaMessage wxMediaMessage = new WXMediaMessage();

                Bitmap bmp;
                if (!is_full_path) {
                    AssetManager am = AppActivity._activity.getAssets();
                    // Every "assets/" substring is removed to get a path relative to the asset
                    // root, e.g. "assets/share/a.png" becomes "share/a.png".
                    String assetFilePath = shareFilePath.replace("assets/", "");
                    Log.d(TAG, "shareWeiboFilePath:" + assetFilePath);
                    try (InputStream input = am.open(assetFilePath)) {
                        bmp = BitmapFactory.decodeStream(input);
                    }
                } else {
                    try (InputStream input = new FileInputStream(shareFilePath)) {
                        bmp = BitmapFactory.decodeStream(input);
                    }
                }
                Log.d(TAG, "--shareToWechat---" + "bmp----");

                WXImageObject wxImageObject;
                wxImageObject = new WXImageObject(bmp);
                wxMediaMessage.mediaObject = wxImageObject;
                //设置图片缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // The source bitmap is recycled only after the image object and the thumbnail have
                // both been made from it.
                bmp.recycle();
                wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = wxMediaMessage;
                req.scene = targetScene;
                // Set before sendReq so the reply reaches the share branch of onResp; if sendReq
                // returns false, no reply will come, so the flag is cleared and failure is
                // reported here.
                is_share_image_now = true;
                if (!wxapi.sendReq(req)) {
                    is_share_image_now = false;
                    Common.ShareImageToWeixinComplete(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Common.ShareImageToWeixinComplete(false);
            }
    }
    //图片转换byte[]
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress, because compress still has to read the pixels.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. "img" at 12345 ms gives
        // "img12345"; a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
