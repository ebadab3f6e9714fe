/*
 * Static helpers for the update flow: the app's package name, its installed versionCode, and a
 * recursive emptying of a folder.
 */
package com.zenratra.sdk.download.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class Utils {

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * The installed versionCode; 0 when it cannot be read.
     */
    public static int getVersionCode(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From P on, the long version code is cast to int, which keeps only its low 32
                // bits; any versionCodeMajor part is dropped.
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Deletes everything inside the folder, recursively; the folder itself stays.
     */
    public static void deleteFile(File file) throws IOException {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder; in either case nothing
        // is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first, so a subfolder has no contents when its own delete runs.
            // The first failed delete stops the walk and leaves the remaining entries in place.
            deleteFile(child);
            if (!child.delete()) {
                throw new IOException("delete failed: " + child.getAbsolutePath());
            }
        }
    }
}
