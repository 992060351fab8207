package com.talvinix.vvsdk.api.bean;

/**
 * Answer of a login or register: orderId is the user id (the account's token), productName the
 * user name, payTime the session, payChannel the bound phone and quantity the certification state
 * (0 adult, 1 not certified yet).
 */
public class OrderInfo {
    private String orderId;
    private String productName;
    private String payTime;
    private String payChannel;
    private int quantity;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
