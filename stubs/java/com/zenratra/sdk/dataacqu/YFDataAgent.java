/*
 * Stand-in for the data-collection SDK's YFDataAgent. Nothing is sent anywhere: every call is
 * recorded, with copies of its arguments, in YFDataAgent.calls for tests to read. init gives the
 * install a device id and an fid (random, kept in SharedPreferences) and answers onInitSuccess.
 */
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YFDataAgent {

    /** One recorded call: the method's name and its arguments (maps copied). */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object... args) {
            this.method = method;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private static final String SDK_VERSION = "stand-in-1";
    private static final String PREFS = "zenratra_dataacqu";

    /** Every call, in order. */
    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private static String fid = null;

    public static void init(Application application, AcquInitCallBack callBack) {
        calls.add(new Call("init", application));
        if (application == null) {
            callBack.onInitFailed("application is null");
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String did = prefs.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            prefs.edit().putString("did", did).apply();
        }
        String newFid = prefs.getString("fid", null);
        if (newFid == null) {
            newFid = UUID.randomUUID().toString();
            prefs.edit().putString("fid", newFid).apply();
        }
        synchronized (YFDataAgent.class) {
            fid = newFid;
            SystemProps.getInstance().__did = did;
            SystemProps.getInstance().__sdk_version = SDK_VERSION;
        }
        callBack.onInitSuccess();
    }

    public static void trackEvents(String eventName, Map<String, Object> properties) {
        calls.add(new Call("trackEvents", eventName, copy(properties)));
    }

    public static void trackUserSet(Map<String, Object> properties) {
        calls.add(new Call("trackUserSet", copy(properties)));
    }

    public static void abTesttranEven(String eventName, Map<String, Object> properties) {
        calls.add(new Call("abTesttranEven", eventName, copy(properties)));
    }

    public static void setLoginAccount(String accountId, String accountName) {
        calls.add(new Call("setLoginAccount", accountId, accountName));
    }

    /** null until init has run. */
    public static synchronized String getDataFid() {
        calls.add(new Call("getDataFid"));
        return fid;
    }

    private static Map<String, Object> copy(Map<String, Object> map) {
        return map == null ? null : Collections.unmodifiableMap(new HashMap<>(map));
    }
}
