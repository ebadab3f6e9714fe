/*
 * Stand-in for the Zeus analytics SDK: every call (the game's and the channel plugin's) is kept,
 * in order, as a Call that tests can read through getCalls().
 */
package com.zeus.analytics.api;

import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeusAnalytics {
    private static final String TAG = "ZeusAnalytics";
    private static ZeusAnalytics sInstance;

    /**
     * One analytics call: the method name and its arguments (maps and lists copied).
     */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    private final List<Call> mCalls = new ArrayList<>();

    public static synchronized ZeusAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusAnalytics();
        }
        return sInstance;
    }

    public void record(String method, Object... args) {
        Call call = new Call(method, args);
        synchronized (mCalls) {
            mCalls.add(call);
        }
        LogUtils.d(TAG, call.toString());
    }

    public List<Call> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    public void customEvent(String eventName) {
        record("customEvent", eventName);
    }

    public void customEvent(String eventName, Map<String, String> params) {
        record("customEvent", eventName, copy(params));
    }

    public void customEventValue(String eventName, Map<String, String> params, int value) {
        record("customEventValue", eventName, copy(params), value);
    }

    public void onLevelStart(String levelId, String levelType) {
        record("onLevelStart", levelId, levelType);
    }

    public void onLevelFinish(String levelId) {
        record("onLevelFinish", levelId);
    }

    public void onLevelFailed(String levelId) {
        record("onLevelFailed", levelId);
    }

    public void propsConsume(String name, String action, List<PropsInfo> props) {
        record("propsConsume", name, action, props == null ? null : new ArrayList<>(props));
    }

    public void onUserLv(int level) {
        record("onUserLv", level);
    }

    private static Map<String, String> copy(Map<String, String> params) {
        return params == null ? null : new HashMap<>(params);
    }
}
