/*
 * Stand-in for the Zeus SDK's app helpers: the app's label, and leaving the app (finish the
 * activities, end the process).
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.zeus.core.impl.ActivityLifecycleManager;

public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void exitApp() {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
