/*
 * Stand-in for the Zeus SDK's lifecycle hub: follows the application's activities (the last
 * resumed one is current) and hands activity results on to the registered plugin listeners.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleManager {
    private static ActivityLifecycleManager sInstance;

    private final List<ActivityLifecycleAdapter> mListeners = new ArrayList<>();
    private WeakReference<Activity> mCurrent = new WeakReference<>(null);
    private boolean mRegistered;

    public static synchronized ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    /**
     * Makes the activity current and, once per process, starts following the application's
     * activities.
     */
    public void attach(Activity activity) {
        mCurrent = new WeakReference<>(activity);
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                mCurrent = new WeakReference<>(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (mCurrent.get() == a) {
                    mCurrent = new WeakReference<>(null);
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return mCurrent.get();
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityLifecycleAdapter> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
