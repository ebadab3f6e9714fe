/*
 * Inflates a layout found by name at run time and wires one button in it to dismiss the dialog and
 * then open YSDK's login UI. setCancelable(false) means the back key cannot close it.
 */
package com.zeus.ysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zeus.ysdk.YSDK;

/**
 * The sign-in prompt as a dialog: the layout zeus_ysdk_layout_login_tips, whose button opens the
 * login choice.
 */
public class ZeusYSDKLoginTipsDialog extends Dialog {

    public ZeusYSDKLoginTipsDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        // Both resources are looked up by name in the activity's package. A missing name yields 0:
        // inflate then throws, and findViewById returns null, so setOnClickListener fails.
        int layoutId = activity.getResources().getIdentifier("zeus_ysdk_layout_login_tips", "layout", activity.getPackageName());
        View view = LayoutInflater.from(activity).inflate(layoutId, null, false);
        int buttonId = activity.getResources().getIdentifier("zeus_ysdk_login_tips_btn", "id", activity.getPackageName());
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                YSDK.getInstance().openLoginUI();
            }
        });
        setContentView(view);
    }
}
