package com.talvinix.vvsdk.api.bean;

/**
 * Answer of a login or register: the user id (the account's token), the user name, the session,
 * the bound phone and the certification state (0 adult, 1 not certified yet). The answer's keys
 * are orderId, productName, payTime, payChannel and quantity.
 */
public class LoginResult {
    private String userId;
    private String userName;
    private String session;
    private String phone;
    private int certState;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCertState() {
        return certState;
    }

    public void setCertState(int certState) {
        this.certState = certState;
    }
}
