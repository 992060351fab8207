package com.talvinix.vvsdk.api.param;

/**
 * Init request: the device's mac, imei, model and system release, and channelChange 1 when the
 * game's channel changed since the last start.
 */
public class InitRequest {
    private String mac;
    private String imei;
    private String model;
    private String release;
    private int channelChange;

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public int getChannelChange() {
        return channelChange;
    }

    public void setChannelChange(int channelChange) {
        this.channelChange = channelChange;
    }
}
