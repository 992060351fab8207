package com.gardatro.sdk.model;

import android.os.Bundle;

/**
 * The logged-in account. identify "0" means not real-name verified; flag 1 means the account is
 * bound; trial marks a guest (trial) account.
 */
public class GardaTroUser {
    private String token;
    private boolean trial;
    private boolean identifyOn;
    private String identify;
    private int flag;
    private int blance;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isIdentifyOn() {
        return identifyOn;
    }

    public void setIdentifyOn(boolean identifyOn) {
        this.identifyOn = identifyOn;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    /** Takes the account fields a bind or real-name answer carries. */
    public void update(Bundle data) {
        if (data.containsKey("trial"))
            setTrial("1".equals(data.getString("trial")));
        if (data.containsKey("identify"))
            setIdentify(data.getString("identify"));
        if (data.containsKey("flag"))
            setFlag(Integer.parseInt(data.getString("flag")));
    }
}
