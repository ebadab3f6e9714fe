/*
 * Stand-in for the Zeus SDK's channel-plugin pay result.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

public interface OnChannelPayListener {
    void onPaySuccess(ChannelPayResult result);

    void onPayCancel();

    void onPayFailed(int code, String msg);
}
