/*
 * Stand-in for YSDK's shell manifest checks: each check reads the declared activity and logs
 * under YSDK_CHECK what does not fit; checkManifest() runs the Midas checks at YSDK start.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tencent.ysdk.shell.framework.ShellFramework;

import java.util.List;

public class ManifestCheckBase {
    private static final String TAG = "YSDK_CHECK";
    private static final int REQUIRED_CONFIG_CHANGES = ActivityInfo.CONFIG_ORIENTATION
            | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_SCREEN_SIZE;

    /**
     * Runs the Midas manifest and permission checks. A check that throws is logged; YSDK starts
     * anyway.
     */
    public static void checkManifest() {
        try {
            MidasConfigChecker.checkAll();
            MidasConfigChecker.checkPermissions();
        } catch (RuntimeException e) {
            logError("manifest check stopped: " + e);
        }
    }

    /**
     * The Midas activities must use @android:style/Theme.Translucent.NoTitleBar.
     */
    protected static boolean checkTheme(ActivityInfo info, String activityName) {
        if (info.getThemeResource() != android.R.style.Theme_Translucent_NoTitleBar) {
            logError("AndroidMainfest: the theme of " + activityName + " must be @android:style/Theme.Translucent.NoTitleBar");
            return false;
        }
        return true;
    }

    /**
     * configChanges must hold orientation, keyboardHidden and screenSize.
     */
    protected static boolean checkConfigChanges(ActivityInfo info, String activityName) {
        if ((info.configChanges & REQUIRED_CONFIG_CHANGES) != REQUIRED_CONFIG_CHANGES) {
            logError("AndroidMainfest: the configChanges of " + activityName + " must hold orientation|keyboardHidden|screenSize");
            return false;
        }
        return true;
    }

    /**
     * The activity must keep the standard launch mode, so its result reaches the caller.
     */
    protected static boolean checkLaunchMode(ActivityInfo info, String activityName) {
        if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            logError("AndroidMainfest: the launchMode of " + activityName + " must be standard");
            return false;
        }
        return true;
    }

    /**
     * true when the intent resolves to the named activity of this app.
     */
    protected static boolean resolvesToActivity(Intent intent, String activityName) {
        Context context = ShellFramework.getInstance().getContext();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && activityName.equals(info.activityInfo.name)
                    && context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    protected static void logError(String msg) {
        YsdkLog.log(TAG, "* error: " + msg);
    }
}
