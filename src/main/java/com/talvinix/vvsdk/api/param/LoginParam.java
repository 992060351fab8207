/*
 * Carries the input of one login request. Several getters read the same field: getPhoneNumber and
 * getUsername return account, getUserFrom and getLoginType return loginType, and isPasswordHashed
 * and isPwdAlreadyMd5 return pwdAlreadyMd5. setTrusteeUserId fills userId.
 */
package com.talvinix.vvsdk.api.param;

/**
 * Login request. The account typed in is the phone number sent; the login type is sent as
 * user_from ("mobile", "trusteeship"); a trustee login sends the trustee's user id.
 */
public class LoginParam {
    private String account;
    private String password;
    /**
     * True when password holds a saved account's stored form; SdkImpl.login sets it from the saved
     * account's isPasswordMd5 flag.
     */
    private boolean pwdAlreadyMd5;
    private String loginType;
    private String recipientId;
    private String userId;
    /**
     * openId, accessToken, nickName and uid have getters but no setter in this class, so this
     * class's own methods leave them null.
     */
    private String openId;
    private String accessToken;
    private String nickName;
    private String uid;

    public String getPhoneNumber() {
        return account;
    }

    public String getUsername() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordHashed() {
        return pwdAlreadyMd5;
    }

    public boolean isPwdAlreadyMd5() {
        return pwdAlreadyMd5;
    }

    public void setPwdAlreadyMd5(boolean pwdAlreadyMd5) {
        this.pwdAlreadyMd5 = pwdAlreadyMd5;
    }

    public String getUserFrom() {
        return loginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTrusteeUserId(String trusteeUserId) {
        this.userId = trusteeUserId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }


    public String getUid() {
        return uid;
    }
}
