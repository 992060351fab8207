package com.talvinix.vvsdk.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of AttainGiftKey: the code of the gift just claimed.
 */
public class GiftCode {
    private String codes;

    public GiftCode(String response) throws JSONException {
        codes = new JSONObject(response).getString("codes");
    }

    public String getCodes() {
        return codes;
    }
}
