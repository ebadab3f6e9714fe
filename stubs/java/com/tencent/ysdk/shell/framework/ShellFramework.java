/*
 * Stand-in for YSDK's shell framework: hands on the running application's context.
 */
package com.tencent.ysdk.shell.framework;

import android.content.Context;

public class ShellFramework {
    private static final ShellFramework sInstance = new ShellFramework();

    public static ShellFramework getInstance() {
        return sInstance;
    }

    /**
     * The running application (android.app.ActivityThread.currentApplication()), or null.
     */
    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
