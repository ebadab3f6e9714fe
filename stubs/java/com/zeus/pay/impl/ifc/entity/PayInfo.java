/*
 * Stand-in for the Zeus SDK's order handed to the channel plugin: the game's request, the Zeus
 * order id, and the extension the channel carries back.
 */
package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

public class PayInfo {
    private PayParams payParams;
    private String zeusOrderId;
    private String extension;

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayInfo{zeusOrderId=" + zeusOrderId + ", extension=" + extension + ", payParams=" + payParams + "}";
    }
}
