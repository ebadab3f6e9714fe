/*
 * Stand-in for Midas' pay result: ret 0 with payState 0 paid, 1 cancelled, 2 failed, -1 unknown;
 * ret non-zero with an error flag (4001 cancelled, 3100 sign-in expired, ...).
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + "}";
    }
}
