package com.talvinix.vvsdk.api.param;

/**
 * Quick register: only the password of the new account (the server picks the account), kept on
 * the new account as its saved password.
 */
public class FastRegisterRequest {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
