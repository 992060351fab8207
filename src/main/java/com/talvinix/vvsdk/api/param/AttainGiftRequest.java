package com.talvinix.vvsdk.api.param;

/**
 * Claims a gift for the account whose token is given.
 */
public class AttainGiftRequest {
    private String giftId;
    private String userId;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
