package com.talvinix.vvsdk.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of SDKInit: the game's settings on the platform (pages, currency, switches) and, when a
 * newer game version is out, its update.
 */
public class ServerConfig {
    private JSONObject values;
    private UpdateInfo updateInfo;

    public ServerConfig(String response) throws JSONException {
        values = new JSONObject(response);
        JSONObject update = values.optJSONObject("update");
        if (update != null) {
            updateInfo = new UpdateInfo(update.getString("downloadUrl"), update.optBoolean("forced"));
        }
    }

    public String getString(String key) {
        return values.isNull(key) ? null : values.optString(key);
    }

    public boolean getBoolean(String key) {
        return values.optBoolean(key);
    }

    /** Null when the game is up to date. */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public static class UpdateInfo {
        private String downloadUrl;
        private boolean forced;

        public UpdateInfo(String downloadUrl, boolean forced) {
            this.downloadUrl = downloadUrl;
            this.forced = forced;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForced() {
            return forced;
        }
    }
}
