/*
 * Classifies the device's current connection into one of five fixed strings. A lazily created
 * singleton keeps the Application passed to init and reads ConnectivityManager through it. It uses
 * the capability API from Android M on and the older NetworkInfo API below that. Any exception
 * becomes "none", and so does every call made before init, since the context is still null then.
 */
package com.zenratra.sdk.download.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 当前网络类型。Process-wide singleton; init must run before networkType can see a network.
 */
public class NetworkUtil {

    private static final String TYPE_WIFI = "wifi";
    private static final String TYPE_MOBILE = "mobile";
    private static final String TYPE_ETHERNET = "ethernet";
    private static final String TYPE_OTHER = "other";
    private static final String TYPE_NONE = "none";

    /**
     * Created by the first getInstance call; that method is synchronized, so two threads cannot
     * create two instances.
     */
    private static NetworkUtil sInstance = null;

    private Context context;

    private NetworkUtil() {
    }

    public static synchronized NetworkUtil getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkUtil();
        }
        return sInstance;
    }

    /**
     * The parameter is an Application, so the stored context is not tied to any one screen;
     * calling init again replaces it.
     */
    public void init(Application application) {
        this.context = application;
    }

    /**
     * "wifi", "mobile", "ethernet" or "other" for the active connected network; "none" with no
     * network, before init, or when the state cannot be read (e.g. without ACCESS_NETWORK_STATE).
     * Never null.
     */
    @SuppressLint("MissingPermission")
    public String networkType() {
        if (context == null) {
            return TYPE_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return TYPE_NONE;
            }
            // From M on, the active Network's transports decide the answer. A network with several
            // transports gets the first match in the order wifi, cellular, ethernet; for example,
            // one with both WIFI and CELLULAR gives "wifi". This branch does not check
            // isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network == null) {
                    return TYPE_NONE;
                }
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities == null) {
                    return TYPE_NONE;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return TYPE_WIFI;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return TYPE_MOBILE;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return TYPE_ETHERNET;
                }
                // The network is active, but it uses none of the three transports checked above.
                return TYPE_OTHER;
            }
            // Below M, a missing active network, or one that is not yet connected, counts as none.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return TYPE_MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return TYPE_ETHERNET;
                default:
                    return TYPE_OTHER;
            }
        } catch (Exception e) {
            // A SecurityException from a missing permission also ends up here; it is logged and
            // the result falls back to none.
            LogUtils.e("networkType: " + e.getMessage());
            return TYPE_NONE;
        }
    }
}
