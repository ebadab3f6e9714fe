/*
 * Answers whether the device has a usable network, guarded by a check that the app holds a
 * permission. isNetworkAvailable(Context) first confirms ACCESS_NETWORK_STATE through
 * checkHasPermission and then asks ConnectivityManager. On API 23 and later it reads the active
 * network's capabilities through isNetworkValid; on older versions it uses the active NetworkInfo.
 * Granted permissions are remembered in a set held by one lazily created shared instance, so later
 * checks skip the lookup.
 */
package com.zenratra.downloader.file;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.zenratra.sdk.download.util.LogUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class NetworkUtil {

    /**
     * Permissions already seen as granted; entries are only added, never removed, for the life of
     * the instance.
     */
    private final Set<String> mPermissionGrantedSet;

    private static NetworkUtil sInstance = null;

    private NetworkUtil() {
        mPermissionGrantedSet = new HashSet<String>();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NetworkUtil getInstance() {
        if(sInstance == null) {
            sInstance = new NetworkUtil();
        }
        return sInstance;
    }

    //检查网络是否可用
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable(Context ctx) {
        // 需要检查 ACCESS_NETWORK_STATE 权限
        if(!checkHasPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // Without the permission the ConnectivityManager is never queried and the answer is
            // false.
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            return isNetworkAvailable(cm);
        } catch(Exception ex) {
            // Any exception from the system service is logged and reported as no network.
            LogUtils.e(ex.getMessage());
        }
        return false;
    }

    //检查指定权限是否授权了，已授权的添加到缓存
    //return 是否授权了
    public boolean checkHasPermission(Context ctx, String perm) {
        try {
            if(mPermissionGrantedSet.contains(perm)) {
                return true;
            }
            // ContextCompat is loaded by reflection, so this code has no compile-time dependency
            // on androidx.
            Class<?> contextComprClazz = null;
            try {
                contextComprClazz = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
            if (contextComprClazz == null) {
                try {
                    contextComprClazz = Class.forName("androidx.core.content.ContextCompat");
                } catch (Exception e) {
                }
            }

            // When the class cannot be loaded, the permission is treated as granted and cached.
            if (contextComprClazz == null) {
                mPermissionGrantedSet.add(perm);
                return true;
            }

            Method checkPermMeth = contextComprClazz.getMethod("checkSelfPermission", Context.class, String.class);
            // checkSelfPermission is static, so invoke gets null as its receiver.
            int result = (Integer)checkPermMeth.invoke(null, ctx, perm);
            // A denied permission is logged with the manifest line to add and is not cached, so
            // the next call checks again.
            if(result != PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("You can fix this by adding the following to your AndroidManifest.xml file:\n" + "<uses-permission android:name=\"" + perm + "\" />");
                return false;
            }
            mPermissionGrantedSet.add(perm);
            return true;
        } catch(Exception ex) {
            LogUtils.e(ex.getMessage());
        }
        // Reached only when reflection or the call throws; that case also returns true, but
        // without caching.
        return true;
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkAvailable(ConnectivityManager connectivityManager) {
        boolean isConnected = false;
        // A null manager leaves the result false.
        if (connectivityManager != null) {

            // getActiveNetwork exists from API 23; older versions fall back to
            // NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        isConnected = isNetworkValid(networkCapabilities);
                    }
                }
            } else {

                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    //Network 是否有效（网络已连接）
    public boolean isNetworkValid(NetworkCapabilities nwCapabilities) {
        // Returns true if the network has any of the listed transports or is marked validated; a
        // null argument or an API level below 21 gives false.
        if (nwCapabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    nwCapabilities.hasTransport(7) ||
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                    nwCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            return false;
        }
    }
}
