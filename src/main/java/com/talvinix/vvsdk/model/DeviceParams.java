/*
 * Plain holder for device and network identifiers, all kept as strings. Each field starts null and
 * changes only through its setter. No field is derived from another, and nothing is validated,
 * trimmed or normalised, so a later reader gets back exactly what the caller collected.
 */
package com.talvinix.vvsdk.model;

public class DeviceParams {
    private String imei;
    private String model;
    private String brand;
    private String imsi;
    private String operator;
    private String producer;
    private String androidId;
    private String cardSerialNum;
    private String macAddress;
    private String wifiSsid;

    public String getImei() {
        return imei;
    }

    /**
     * Stores the value as given, including null or an empty string; every setter below does the
     * same.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getCardSerialNum() {
        return cardSerialNum;
    }

    public void setCardSerialNum(String cardSerialNum) {
        this.cardSerialNum = cardSerialNum;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
