/*
 * Stand-in for the Zeus SDK's pay request: price (in the given unit), product and order ids.
 */
package com.zeus.pay.api.entity;

public class PayParams {

    public enum UNIT {
        RMB_FEN
    }

    private int price;
    private UNIT unit;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCategory;
    private String orderId;
    private String developerPayload;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public UNIT getUnit() {
        return unit;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        return "PayParams{price=" + price + ", unit=" + unit + ", productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", productCategory=" + productCategory + ", orderId=" + orderId
                + ", developerPayload=" + developerPayload + "}";
    }
}
