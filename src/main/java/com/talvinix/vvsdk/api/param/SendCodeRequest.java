package com.talvinix.vvsdk.api.param;

/**
 * Asks for a code sent to a phone; type is what it is for (2 reset password, 5 bind phone).
 */
public class SendCodeRequest {
    private String phoneNumber;
    private int smsType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhone(String phone) {
        this.phoneNumber = phone;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setType(int type) {
        this.smsType = type;
    }
}
