/*
 * Stand-in for the platform SDK's (com.zeus) banner placement: where the facade puts the banner
 * container on the screen.
 */
package com.zeus.ads.api.banner;

import android.view.Gravity;

public enum BannerGravity {
    BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    final int gravity;

    BannerGravity(int gravity) {
        this.gravity = gravity;
    }
}
