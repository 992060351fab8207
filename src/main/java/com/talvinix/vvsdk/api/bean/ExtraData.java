package com.talvinix.vvsdk.api.bean;

import org.json.JSONObject;

/**
 * Answer of PayOrder: the extras the pay channel needs ("orderString" Alipay, "payInfo" WeChat H5
 * URL, "token_id" Weifutong).
 */
public class ExtraData {
    private JSONObject extras;

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
