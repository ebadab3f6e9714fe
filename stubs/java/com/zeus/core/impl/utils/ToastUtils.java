/*
 * Stand-in for the Zeus SDK's toast helper: a short toast on the main thread.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public class ToastUtils {

    public static void showToast(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = ZeusSDK.getInstance().getContext();
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
