package com.talvinix.vvsdk.api.param;

/**
 * Sets a new password: by the phone (the account) and the code sent to it, or for a logged-in
 * account by its token and old password.
 */
public class UpdatePasswordRequest {
    private String userId;
    private String phoneNumber;
    private String msgCode;
    private String oldPassword;
    private String newPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAccount() {
        return phoneNumber;
    }

    public void setAccount(String account) {
        this.phoneNumber = account;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.msgCode = verifyCode;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setPassword(String password) {
        this.newPassword = password;
    }
}
