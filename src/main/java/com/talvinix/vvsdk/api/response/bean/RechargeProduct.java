package com.talvinix.vvsdk.api.response.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A black-bean product of GetBlackBeanList: price in yuan, totalBlackBean the beans it buys.
 */
public class RechargeProduct {
    private String id;
    private double price;
    private int totalBlackBean;

    public RechargeProduct(JSONObject json) throws JSONException {
        id = json.getString("id");
        price = json.getDouble("price");
        totalBlackBean = json.getInt("totalBlackBean");
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getTotalBlackBean() {
        return totalBlackBean;
    }
}
