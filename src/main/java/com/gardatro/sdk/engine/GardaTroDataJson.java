/*
 * Parses a server answer body once in init; getResult, getString and getJsonArray then read from
 * the parsed object. A body that fails to parse, including null, leaves both fields null, so
 * getResult gives code -1 and the getters give null.
 */
package com.gardatro.sdk.engine;

import android.os.Bundle;

import com.gardatro.sdk.model.GardaTroResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads an answer of the form {"code":0,"msg":"...","data":{...}}; code 0 is success.
 */
public class GardaTroDataJson {
    private JSONObject json;
    private JSONObject data;

    public GardaTroDataJson init(String body) {
        try {
            json = new JSONObject(body);
            // optJSONObject gives null when "data" is missing or is not an object.
            data = json.optJSONObject("data");
        } catch (Exception e) {
            json = null;
            data = null;
        }
        return this;
    }

    public GardaTroResult getResult() {
        if (json == null) {
            return new GardaTroResult(-1, "网络异常,请稍后重试", new Bundle());
        }
        Bundle bundle = new Bundle();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = data.opt(key);
                // Nested objects and arrays are left out (getJsonArray reads arrays); other values
                // become text, e.g. true as "true" and a JSON null as "null".
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        // A missing code reads as -1, so an answer without one counts as failure; a missing msg
        // becomes an empty string.
        return new GardaTroResult(json.optInt("code", -1), json.optString("msg"), bundle);
    }

    public String getString(String key) {
        // The isNull check makes a missing key or a JSON null return null rather than an empty
        // string or "null".
        return data == null || data.isNull(key) ? null : data.optString(key);
    }

    public JSONArray getJsonArray(String key) {
        return data == null ? null : data.optJSONArray(key);
    }
}
