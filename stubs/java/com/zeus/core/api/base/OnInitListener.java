/*
 * Stand-in for the Zeus SDK's platform init result.
 */
package com.zeus.core.api.base;

public interface OnInitListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
