package com.talvinix.vvsdk.api.param;

/**
 * Logout: the token of the account, sent as userId.
 */
public class LogoutRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.userId = token;
    }
}
