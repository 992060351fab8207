package com.talvinix.vvsdk.open;

/**
 * The game's init parameters, passed as "gameParams".
 */
public class GameParamInfo {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
