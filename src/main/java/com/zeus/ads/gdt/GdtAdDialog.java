/*
 * Base dialog for the GDT ads that picks its theme at runtime from a style resource named
 * zeus_ads_dialog_style. Its window background is transparent and it has no title. By default it
 * cannot be dismissed by back or by an outside touch.
 */
package com.zeus.ads.gdt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class GdtAdDialog extends Dialog {

    public GdtAdDialog(Context context) {
        this(context, false);
    }

    public GdtAdDialog(Context context, boolean cancelEnable) {
        // getIdentifier returns 0 when the app has no such style, and the dialog then falls back
        // to the default theme.
        this(context, context.getResources().getIdentifier("zeus_ads_dialog_style", "style", context.getPackageName()), cancelEnable);
    }

    public GdtAdDialog(Context context, int themeID) {
        this(context, themeID, false);
    }

    public GdtAdDialog(Context context, int themeID, boolean cancelEnable) {
        super(context, themeID);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setTitle(null);
        // Cancel settings are changed only when cancelEnable is false; if it is true, the Dialog
        // defaults stay.
        if (!cancelEnable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
