/*
 * Verifies at runtime that the host app's manifest declares what the Midas payment activities
 * need, and logs each problem it finds. checkPermissions compares the app's requested permissions
 * with a fixed list. checkAll looks up four activities by component name through PackageManager
 * and checks their theme, config changes, launch mode, export flag, soft-input mode or intent
 * filters, using helpers inherited from ManifestCheckBase. Every failure goes through reportError
 * or logConfigWarning, so results reach the developer only as log output.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.ShellFramework;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static checks and no state; checkPermissions and checkAll are called separately and
 * share nothing but the context taken from ShellFramework.
 */
public class MidasConfigChecker extends ManifestCheckBase {
    protected static void checkPermissions() {
        Context context = ShellFramework.getInstance().getContext();

        // The loop below walks exactly five entries, so this array and the loop bound of 5 must
        // change together.
        String[] strPermCheck = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE"};
        PackageManager packageManager = context.getPackageManager();
        String pkName = context.getPackageName();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permission names the manifest
            // requests; failing to look up the app's own package gives one parse error instead of
            // per-permission messages.
            PackageInfo pkInfo = packageManager.getPackageInfo(pkName, PackageManager.GET_PERMISSIONS);
            List<String> requestedPermissions = Arrays.asList(pkInfo.requestedPermissions);
            for (int i = 0; i < 5; ++i) {
                // Names are matched as exact strings, so a manifest requesting only INTERNET and
                // ACCESS_NETWORK_STATE produces three messages, one for each of the other names.
                if (!requestedPermissions.contains(strPermCheck[i])) {
                    reportError("Missing Android Permission " + strPermCheck[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("Parse Android Permission error");
        }
    }

    private static void checkJsBridgeActivity(Context context, String packageName) {
        // check JsBridgeActivity
        try {
            ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.jsbridge.APWebJSBridgeActivity");
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

            if (!ManifestCheckBase.checkTheme(activityInfo, "com.tencent.midas.jsbridge.APWebJSBridgeActivity")) {
                logConfigWarning();
            }

            // softInputMode packs the state and adjust flags together, so the whole value must
            // equal stateAlwaysHidden (3); stateAlwaysHidden combined with adjustResize gives 3|16
            // = 19 and is reported.
            if (activityInfo.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
                reportError("AndroidMainfest: the windowSoftInputMode of com.tencent.midas.jsbridge.APWebJSBridgeActivity must be :stateAlwaysHidden");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: com.tencent.midas.jsbridge.APWebJSBridgeActivityhas not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Each check catches its own lookup failure, so one undeclared activity does not stop the
     * later ones; the call order only sets the order of the log output.
     */
    protected static void checkAll() {
        Context context = ShellFramework.getInstance().getContext();
        String packageName = context.getPackageName();

        checkPayProxyActivity(context, packageName);

        checkWXPayActivity(context, packageName);

        checkQQWalletActivity(context, packageName);

        checkJsBridgeActivity(context, packageName);
    }

    private static void checkPayProxyActivity(Context context, String packageName) {
        // check PayProxyActivity
        try {
            ComponentName componentName = new ComponentName(packageName, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            ActivityInfo payProxyActivityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

            // A false result from these helpers adds only the generic warning here, with no
            // message of its own from this class.
            if (!ManifestCheckBase.checkConfigChanges(payProxyActivityInfo, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                logConfigWarning();
            }
            ManifestCheckBase.checkLaunchMode(payProxyActivityInfo, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");

            if (!ManifestCheckBase.checkTheme(payProxyActivityInfo, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                logConfigWarning();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: com.tencent.midas.proxyactivity.APMidasPayProxyActivityhas not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Every hard failure logs its message and then the shared warning, so the warning can appear
     * many times in one run.
     */
    private static void reportError(String errMsg) {
        logError(errMsg);
        logConfigWarning();
    }

    /**
     * Used alone after a ManifestCheckBase helper returns false, and after every message passed to
     * reportError.
     */
    private static void logConfigWarning() {
        YsdkLog.log("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
        YsdkLog.log("YSDK_CHECK", "* http://wiki.sdk-docs.example/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

    private static void checkQQWalletActivity(Context context, String pkgName) {
        // check QWalletActivity
        try {
            ComponentName componentName = new ComponentName(pkgName, "com.tencent.midas.qq.APMidasQQWalletActivity");
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

            if (!ManifestCheckBase.checkConfigChanges(activityInfo, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                logConfigWarning();
            }

            if (!ManifestCheckBase.checkTheme(activityInfo, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                logConfigWarning();
            }

            // launchMode and exported are read straight from ActivityInfo, so each failing
            // attribute yields its own error.
            if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                reportError("AndroidMainfest: the launchMode of com.tencent.midas.qq.APMidasQQWalletActivity must be singleTop");
            }
            if (!activityInfo.exported) {
                reportError("AndroidMainfest: the exported of com.tencent.midas.qq.APMidasQQWalletActivity must be true");
            }

            //检查android:scheme属性
            Intent intent = new Intent();
            // This first probe carries only the data URI, so it tests whether the activity's
            // intent filter accepts the scheme qwalletYOURAPPID.
            intent.setData(Uri.parse("qwalletYOURAPPID://"));
            if (!ManifestCheckBase.resolvesToActivity(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                reportError("AndroidMainfest: android:scheme" + " of com.tencent.midas.qq.APMidasQQWalletActivity " + " must be the same as qwalletYOURAPPID");
            }


            // The same intent is reused, so this probe keeps the URI and adds the VIEW action and
            // the DEFAULT and BROWSABLE categories; if the scheme matched above but this fails,
            // the filter lacks one of these, which is why the message speaks of categories.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!ManifestCheckBase.resolvesToActivity(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                reportError("AndroidMainfest: com.tencent.midas.qq.APMidasQQWalletActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: com.tencent.midas.qq.APMidasQQWalletActivityhas not been declared in AndroidMainfest.xml !");
        }
    }

    private static void checkWXPayActivity(Context context, String pkgName) {
        // check WXPayActivity
        try {
            ComponentName componentName = new ComponentName(pkgName, "com.tencent.midas.wx.APMidasWXPayActivity");
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

            if (!ManifestCheckBase.checkTheme(activityInfo, "com.tencent.midas.wx.APMidasWXPayActivity")) {
                logConfigWarning();
            }
            // A false exported flag is reported as an error whatever the theme check returned.
            if (!activityInfo.exported) {
                reportError("AndroidMainfest: the exported of com.tencent.midas.wx.APMidasWXPayActivity must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: com.tencent.midas.wx.APMidasWXPayActivityhas not been declared in AndroidMainfest.xml !");
        }
    }
}
