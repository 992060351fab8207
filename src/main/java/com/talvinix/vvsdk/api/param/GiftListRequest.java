package com.talvinix.vvsdk.api.param;

/**
 * The gifts of the game for the account whose token is given.
 */
public class GiftListRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
