/*
 * Stores process-wide request settings in static fields: ids set once through the setters, a
 * device id read at class load, and a fixed SDK version. fillCommonParams copies them into a
 * request map, so the setters must run before any request, or the ids go in as null.
 */
package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.util.DeviceIdUtil;

import java.util.Map;

public class AppConfig {

    private static String appId;
    private static String gameChannel;
    private static String mcId;
    private static String scId;
    /**
     * Read once when the class first loads; it has no setter.
     */
    private static String deviceId = DeviceIdUtil.getDeviceId();
    private static String platformId;
    private static String sdkVersion = "3.1.0";

    public static String getMcId() {
        return mcId;
    }

    public static void setMcId(String mcId) {
        AppConfig.mcId = mcId;
    }

    public static String getScId() {
        return scId;
    }

    public static void setScId(String scId) {
        AppConfig.scId = scId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static String getGameChannel() {
        return gameChannel;
    }

    public static void setGameChannel(String channel) {
        AppConfig.gameChannel = channel;
    }

    public static void setPlatformId(String platformId) {
        AppConfig.platformId = platformId;
    }

    public static void fillCommonParams(Map<String, String> paramsMap) {
        paramsMap.put("appId", appId);
        paramsMap.put("mcId", mcId);
        paramsMap.put("scId", scId);
        paramsMap.put("deviceId", deviceId);

        // Without an explicit platform id, the id is taken from SdkConfig's platform info on every
        // call.
        if (platformId == null) {
            paramsMap.put("platformId", SdkConfig.getPlatformInfo().getPlatform().getPlatformId());
        } else {
            paramsMap.put("platformId", platformId);
        }

        paramsMap.put("deviceType", "1");
        paramsMap.put("sdkVersion", sdkVersion);

        // Only a missing apiVersion gets 1.0; a map that already carries one, such as the 1.1 set
        // by initSdk, keeps it.
        if (!paramsMap.containsKey("apiVersion")) {
            paramsMap.put("apiVersion", "1.0");
        }
    }
}
