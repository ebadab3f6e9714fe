/*
 * Stand-in for YSDK's listener for the closing of the real-name window.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
