package com.talvinix.vvsdk.api.param;

/**
 * Binds (or unbinds) a phone to the account whose token is given, with the code sent to it.
 */
public class BindMobileRequest {
    private String userId;
    private String phoneNumber;
    private String msgCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.userId = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.msgCode = verifyCode;
    }
}
