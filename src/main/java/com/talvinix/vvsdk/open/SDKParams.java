package com.talvinix.vvsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters the game passes to the SDK's entry points ("PAY_INFO", "EXTRA_INFO",
 * "gameParams").
 */
public class SDKParams {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SDKParams() {
    }

    /** A copy of other's entries; an empty set when other is null. */
    public SDKParams(SDKParams other) {
        if (other != null) {
            params.putAll(other.params);
        }
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value = params.get(key);
        return value == null ? defValue : (T) value;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }
}
