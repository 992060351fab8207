package com.talvinix.vvsdk.api.param;

/**
 * Changes the nickname (kept on the account as its channel).
 */
public class UpdateInfoRequest {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public String getChannel() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
