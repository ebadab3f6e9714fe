/*
 * Stand-in for YSDK's wake-up result (the app started from QQ or WeChat).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + "}";
    }
}
