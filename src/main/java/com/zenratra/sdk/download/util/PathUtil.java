/*
 * Resolves the update folder under the app's internal files directory, creating it on every call
 * where it is absent; getDownloadPath returns the same folder as an absolute path string.
 */
package com.zenratra.sdk.download.util;

import android.app.Activity;

import java.io.File;

/**
 * 升级包保存目录: <filesDir>/yfupdate, private to the app and served to the installer by
 * UpdateFileProvider (files-path in res/xml/yfupdate_file_paths.xml). Only update files live
 * here, since Utils.deleteFile empties it.
 */
public class PathUtil {

    private static final String DOWNLOAD_DIR = "yfupdate";

    /**
     * The folder, created when missing.
     */
    public static File getDownloadPathFile(Activity activity) {
        File dir = new File(activity.getFilesDir(), DOWNLOAD_DIR);
        // A failed mkdirs is only logged. The File is still returned, so callers must handle a
        // folder that may not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("mkdirs failed: " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static String getDownloadPath(Activity activity) {
        return getDownloadPathFile(activity).getAbsolutePath();
    }
}
