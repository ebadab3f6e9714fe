/*
 * Builds a non-cancelable dialog in code with a centered prompt and two buttons. Each button
 * dismisses the dialog and then calls YSDK.getInstance().login with its own login type.
 */
package com.zeus.ysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.ysdk.YSDK;

/**
 * Lets the player choose QQ or WeChat sign-in. It cannot be cancelled: a choice is the only way out,
 * and the dialog dismisses itself before the sign-in starts.
 */
public class ZeusYSDKLoginDialog extends Dialog {

    public ZeusYSDKLoginDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        // 16dp converted to pixels, used for the outer padding and the gap under the title.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText("请选择登录方式");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, padding);
        root.addView(title);

        root.addView(createLoginButton(activity, "QQ登录", YSDK.LOGIN_TYPE_QQ));
        root.addView(createLoginButton(activity, "微信登录", YSDK.LOGIN_TYPE_WX));
        setContentView(root);
    }

    /**
     * loginType is final so the anonymous listener can capture it; each button keeps its own
     * value.
     */
    private Button createLoginButton(Activity activity, String text, final int loginType) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before login, so the dialog is gone whatever login then shows.
                dismiss();
                YSDK.getInstance().login(loginType);
            }
        });
        return button;
    }
}
