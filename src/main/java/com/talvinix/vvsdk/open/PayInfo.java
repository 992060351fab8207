/*
 * Describes one game order for payment: identifiers for the order, server, product and role, the
 * notify URL and a free-form extension, plus price and quantities. Fields are plain values filled
 * through setters. buyNum, coinNum, roleLevel and vip have setters but no getters in this class,
 * so they cannot be read back through it. Numeric fields default to 0 and strings to null when
 * never set.
 */
package com.talvinix.vvsdk.open;

/**
 * A game order to pay; price in fen.
 */
public class PayInfo {
    private String orderID;
    private String serverId;
    private String serverName;
    /**
     * Stored as given; this class neither checks nor builds the URL.
     */
    private String payNotifyUrl;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleName;
    private String roleId;
    /**
     * Price is a whole number of fen, at 100 fen per yuan: an order of 6 yuan is 600 and 0.01 yuan
     * is 1. The int type limits it to 2147483647 fen.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private int roleLevel;
    /**
     * Kept as text, unlike the int role level beside it.
     */
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
