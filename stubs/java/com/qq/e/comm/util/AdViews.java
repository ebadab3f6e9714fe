/*
 * Stand-in helper (not SDK API) that builds the plain views the GDT ad stand-ins show: an ad label
 * and a close button. Tests play the user by calling performClick() on views found by tag.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdViews {

    private AdViews() {
    }

    /** Fills the ad's root with a label and a close button tagged closeTag in its top right. */
    public static void fill(ViewGroup root, String text, String closeTag, View.OnClickListener onClose) {
        Context context = root.getContext();
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.BLACK);
        close.setGravity(Gravity.CENTER);
        close.setTag(closeTag);
        close.setOnClickListener(onClose);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
