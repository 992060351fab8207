/*
 * Holds the two values of a real-name certification. Each field has two setters that write it, so
 * whichever of a pair is called last wins.
 */
package com.talvinix.vvsdk.api.param;

/**
 * Real-name certification: the real name and the id card number.
 */
public class CertificationRequest {
    private String realName;
    private String idCard;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setName(String name) {
        this.realName = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdNumber(String idNumber) {
        this.idCard = idNumber;
    }
}
