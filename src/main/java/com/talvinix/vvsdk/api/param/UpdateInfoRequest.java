/*
 * Carries the single value of a nickname change, read back through getNickName.
 */
package com.talvinix.vvsdk.api.param;

/**
 * Changes the nickname.
 */
public class UpdateInfoRequest {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
