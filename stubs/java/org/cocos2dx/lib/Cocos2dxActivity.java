/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity. The engine (GL surface, renderer, C++
 * game) is not rebuilt here: a plain View stands for the GL surface view and the "GL thread" is
 * the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    private View mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mGLSurfaceView = new View(this);
        setContentView(mGLSurfaceView);
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        // Posts to the main thread, unlike Cocos2d-x, which queues the task on the GL render
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
