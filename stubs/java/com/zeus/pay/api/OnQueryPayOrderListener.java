/*
 * Stand-in for the Zeus SDK's answer to the query of paid, undelivered orders.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {
    void onQueryFailed(int code, String msg);

    void onQuerySuccess(List<PayOrderInfo> list);
}
