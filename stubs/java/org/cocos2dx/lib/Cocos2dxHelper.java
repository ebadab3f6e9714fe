/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: hands on the running Cocos2dxActivity and
 * its GL thread (the main looper here).
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Cocos2dxActivity sActivity = null;

    static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
