/*
 * Builds a dialog in code from a vertical LinearLayout, adding only the parts the caller set. The
 * fixed order is close button, title, message, a 360dp web view, confirm button. The Builder
 * setters only store values. build creates the dialog and all its views in one pass, so each call
 * returns a new, independent dialog.
 */
package com.zeus.ysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plugin's message dialog: optional title, message, web page (url), confirm button and close
 * button. Each button dismisses the dialog, then calls its listener (confirm with BUTTON_POSITIVE,
 * close with BUTTON_NEGATIVE).
 */
public class ZeusYSDKDialog extends Dialog {

    /**
     * Private, so only Builder.build creates a dialog.
     */
    private ZeusYSDKDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity mActivity;
        /**
         * Off by default; the close button appears only after isShowClose(true).
         */
        private boolean mShowClose;
        private boolean mCancelable = true;
        private String mTitle;
        private String mMessage;
        private String mUrl;
        private String mConfirmText;
        private DialogInterface.OnClickListener mConfirmListener;
        private DialogInterface.OnClickListener mCloseListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder isShowClose(boolean showClose) {
            mShowClose = showClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            mConfirmText = text;
            mConfirmListener = listener;
            return this;
        }

        public Builder setCloseButtonListener(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public ZeusYSDKDialog build() {
            final ZeusYSDKDialog dialog = new ZeusYSDKDialog(mActivity);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(mCancelable);

            // 16dp in pixels; at density 2.0, for example, this is 32px on every side.
            int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mActivity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);

            // Added first, so it sits above the title. It needs no listener, because without one
            // the button only dismisses the dialog.
            if (mShowClose) {
                root.addView(createButton(dialog, "关闭", mCloseListener, DialogInterface.BUTTON_NEGATIVE));
            }
            // A null title, message or url leaves that view out; an empty string still adds an
            // empty view.
            if (mTitle != null) {
                TextView title = new TextView(mActivity);
                title.setText(mTitle);
                title.setTextSize(18);
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mActivity);
                message.setText(mMessage);
                message.setPadding(0, padding, 0, padding);
                root.addView(message);
            }
            if (mUrl != null) {
                WebView webView = new WebView(mActivity);
                webView.setWebViewClient(new WebViewClient());
                // Setting a WebViewClient keeps link navigation inside this view instead of
                // handing it to a browser.
                webView.loadUrl(mUrl);
                // Full parent width and a fixed height of 360dp, which is 1080px at density 3.0.
                root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (360 * mActivity.getResources().getDisplayMetrics().density)));
            }
            // The confirm button appears only when its text was set; a listener set without text
            // is never attached.
            if (mConfirmText != null) {
                root.addView(createButton(dialog, mConfirmText, mConfirmListener, DialogInterface.BUTTON_POSITIVE));
            }
            dialog.setContentView(root);
            return dialog;
        }

        private Button createButton(final ZeusYSDKDialog dialog, String text,
                                    final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(mActivity);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the listener, so the dialog is already closing when the
                    // listener runs. With a null listener the button simply closes the dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
