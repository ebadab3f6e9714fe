/*
 * Opens Android share sheets for text, a titled link or a local file, and can open a URL for
 * viewing. Each share method reads its arguments from a JSON string, needs
 * AndroidCommon.appActivity to be set, and reports the outcome to the C++ side by callback id.
 * Success is reported as soon as the chooser is started, not when the user finishes sharing.
 */
package com.dalnezo.playcity.bridge.androidnative;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.io.File;

public final class AndroidNativeShareBridge {
    public static void shareText(String jsonString, int scriptHandler) {
        JSONObject jsonObject = JSONUtils.toObject(jsonString);
        String text = JSONUtils.getString(jsonObject,"text");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Share");

        AndroidCommon.appActivity.startActivity(shareIntent);
        AndroidCommon.callbackCPPFunction(scriptHandler, JSONUtils.getSuccessJSONString());
    }

    public static void shareWeb(String jsonString, int scriptHandler) {
        JSONObject jsonObject = JSONUtils.toObject(jsonString);
        String title = JSONUtils.getString(jsonObject,"title");
        String url = JSONUtils.getString(jsonObject,"url");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the title in 【】 brackets, a blank line, then the URL; for example,
        // title "Map" and url "u" give "【Map】", two newlines, then "u".
        sendIntent.putExtra(Intent.EXTRA_TEXT, "【" + title + "】\n\n" + url);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, "Share");

        AndroidCommon.appActivity.startActivity(shareIntent);
        AndroidCommon.callbackCPPFunction(scriptHandler, JSONUtils.getSuccessJSONString());
    }

    public static void shareFile(String jsonString, int scriptHandler) {
        JSONObject jsonObject = JSONUtils.toObject(jsonString);
        String uti = JSONUtils.getString(jsonObject,"UTI");
        String filepath = JSONUtils.getString(jsonObject,"filepath");

        // An empty or missing filepath, or a path to a file that does not exist, reports failure
        // without opening anything.
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (!file.exists()) {
                AndroidCommon.callbackCPPFunction(scriptHandler, JSONUtils.getFailedJSONString());
            } else {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                Uri shareFile;

                // File provider granted starting from Android N
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority, the package name plus ".fileprovider", must match a
                    // FileProvider declared in the app manifest; a file outside that provider's
                    // configured paths makes getUriForFile throw.
                    shareFile = FileProvider.getUriForFile(AndroidCommon.appActivity, AndroidCommon.appActivity.getPackageName() + ".fileprovider", file);
                }
                else {
                    shareFile = Uri.fromFile(file);
                }
                share.putExtra(Intent.EXTRA_STREAM, shareFile);

                // The MIME type comes from the UTI field if one is given, otherwise from the
                // content resolver for the URI; the extension checks run only when there is no
                // resolver.
                if (!TextUtils.isEmpty(uti)) {
                    share.setType(uti);
                } else {
                    ContentResolver contentResolver = AndroidCommon.appActivity.getApplicationContext().getContentResolver();
                    if(contentResolver != null){
                        share.setType(contentResolver.getType(shareFile));
                    }else{
                        // These checks match anywhere in the path, not only at its end, so
                        // "x.png.bak" would be typed image/png.
                        if (filepath.contains(".png")) {
                            share.setType("image/png");
                        }
                        else if (filepath.contains(".jpg") || filepath.contains(".jpeg")) {
                            share.setType("image/jpeg");
                        }
                        else if (filepath.contains(".log") || filepath.contains(".json")) {
                            share.setType("text/plain");
                        }
                        else {
                            share.setType("*/*");
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces any earlier flags, and the read grant then lets the
                    // receiving app open the content URI.
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                AndroidCommon.appActivity.startActivity(Intent.createChooser(share, "Share"));

                AndroidCommon.callbackCPPFunction(scriptHandler, JSONUtils.getSuccessJSONString());
            }
        }
        else {
            AndroidCommon.callbackCPPFunction(scriptHandler, JSONUtils.getFailedJSONString());
        }
    }

    public static void shareToFacebook(String url) {
        // Opens the URL with whichever app handles it; unlike the other methods, it sends no
        // callback.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AndroidCommon.appActivity.startActivity(intent);
    }

}
