/*
 * Stand-in for the Zeus SDK's pay module: each order gets a Zeus order id and goes to the channel
 * plugin com.zeus.ysdk.YSDK. Paid orders are kept (SharedPreferences) until the game reports them
 * delivered; queryPayOrderInfo lists them.
 */
package com.zeus.pay.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.ysdk.YSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ZeusPay {
    private static final String TAG = "ZeusPay";
    private static final String PREFS_NAME = "zeus_pay";
    private static final String KEY_UNDELIVERED = "undelivered_orders";
    private static ZeusPay sInstance;

    public static synchronized ZeusPay getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusPay();
        }
        return sInstance;
    }

    /**
     * The game's order id defaults to the Zeus order id. The channel reports no order id of its
     * own, so channelOrderId is "".
     */
    public void pay(Activity activity, final PayParams params, final OnPayListener listener) {
        String zeusOrderId = UUID.randomUUID().toString().replace("-", "");
        if (TextUtils.isEmpty(params.getOrderId())) {
            params.setOrderId(zeusOrderId);
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setPayParams(params);
        payInfo.setZeusOrderId(zeusOrderId);
        payInfo.setExtension(zeusOrderId);
        LogUtils.d(TAG, "[pay] " + payInfo);
        YSDK.getInstance().pay(payInfo, new OnChannelPayListener() {
            @Override
            public void onPaySuccess(ChannelPayResult result) {
                PayOrderInfo order = new PayOrderInfo();
                order.setOrderId(result.getOrderId());
                order.setZeusOrderId(result.getZeusOrderId());
                order.setChannelOrderId("");
                order.setProductId(result.getProductId());
                order.setProductName(result.getProductName());
                order.setDeveloperPayload(result.getDeveloperPayload());
                addUndelivered(order);
                ZeusSDK.getInstance().addPayAmount(params.getPrice() / 100f);
                LogUtils.d(TAG, "[pay success] " + order);
                if (listener != null) {
                    listener.onPaySuccess(order);
                }
            }

            @Override
            public void onPayCancel() {
                LogUtils.d(TAG, "[pay cancel]");
                if (listener != null) {
                    listener.onPayCancel();
                }
            }

            @Override
            public void onPayFailed(int code, String msg) {
                LogUtils.d(TAG, "[pay failed] code=" + code + ",msg=" + msg);
                if (listener != null) {
                    listener.onPayFailed(code, msg);
                }
            }
        });
    }

    /**
     * Answers on the main thread with the paid orders not yet reported complete.
     */
    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<PayOrderInfo> orders = loadUndelivered();
                LogUtils.d(TAG, "[query pay order] " + orders);
                if (listener != null) {
                    listener.onQuerySuccess(orders);
                }
            }
        }, 0);
    }

    /**
     * Removes the order (matched by Zeus order id, else by order id) from the undelivered list.
     */
    public synchronized void reportOrderComplete(PayOrderInfo info, boolean isMissReOrder) {
        LogUtils.d(TAG, "[report order complete] missReOrder=" + isMissReOrder + " " + info);
        List<PayOrderInfo> orders = loadUndelivered();
        Iterator<PayOrderInfo> it = orders.iterator();
        while (it.hasNext()) {
            PayOrderInfo order = it.next();
            boolean same = TextUtils.isEmpty(info.getZeusOrderId())
                    ? TextUtils.equals(order.getOrderId(), info.getOrderId())
                    : TextUtils.equals(order.getZeusOrderId(), info.getZeusOrderId());
            if (same) {
                it.remove();
                saveUndelivered(orders);
                return;
            }
        }
        LogUtils.w(TAG, "[report order complete] no such undelivered order");
    }

    private synchronized void addUndelivered(PayOrderInfo order) {
        List<PayOrderInfo> orders = loadUndelivered();
        orders.add(order);
        saveUndelivered(orders);
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private synchronized List<PayOrderInfo> loadUndelivered() {
        String json = prefs().getString(KEY_UNDELIVERED, null);
        List<PayOrderInfo> orders = json == null ? null : JSON.parseArray(json, PayOrderInfo.class);
        return orders == null ? new ArrayList<PayOrderInfo>() : new ArrayList<>(orders);
    }

    private void saveUndelivered(List<PayOrderInfo> orders) {
        prefs().edit().putString(KEY_UNDELIVERED, JSON.toJSONString(orders)).apply();
    }
}
