package com.talvinix.vvsdk.api.param;

/**
 * Phone register: the phone, the code sent to it and the new password, kept on the new account
 * as its saved password.
 */
public class RegisterRequest {
    private String userFrom;
    private String phoneNumber;
    private String password;
    private String msgCode;

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
