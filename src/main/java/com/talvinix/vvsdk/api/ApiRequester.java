package com.talvinix.vvsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.tormevex.sdk.config.ApiHosts;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Posts a request to the platform server: the common params are added, the first base URL is
 * tried and, when failover is on, the next one after a network error or an empty answer. The
 * envelope of the answer decides between onResponse (the "data" part) and onFailure.
 */
public class ApiRequester {

    /**
     * Callback of a request. onResponse gets the data of an accepted request, onFailure the
     * error; both also reach onResult, for callers that only want the outcome.
     */
    public interface ApiCallback {
        default void onResponse(String response) {
            ApiResult result = new ApiResult();
            result.setHttpCode(200);
            result.setErrorCode(0);
            onResult(result);
        }

        default void onFailure(ApiResult result) {
            onResult(result);
        }

        default void onResult(ApiResult result) {
        }
    }

    public static void request(String path, ArrayList<String> baseUrls, TreeMap<String, String> params, ApiCallback callback) {
        requestWithFlag(path, baseUrls, params, true, callback);
    }

    /**
     * @param failover false for requests that are tried on the first host only (logout)
     */
    public static void requestWithFlag(String path, ArrayList<String> baseUrls, TreeMap<String, String> params, boolean failover, ApiCallback callback) {
        if (baseUrls.isEmpty()) {
            ApiHosts.load();
        }
        AppConfig.fillCommonParams(params);
        send(path, baseUrls, 0, params, failover, callback);
    }

    private static void send(final String path, final ArrayList<String> baseUrls, final int index, final TreeMap<String, String> params, final boolean failover, final ApiCallback callback) {
        if (index >= baseUrls.size()) {
            if (callback != null) {
                ApiResult result = new ApiResult();
                result.setErrorCode(-3);
                callback.onFailure(result);
            }
            return;
        }
        new RequestThread(ApiService.getInstance(), baseUrls.get(index) + path, params, new ApiCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.trim());
                } catch (JSONException e) {
                    ApiResult result = new ApiResult();
                    result.setErrorCode(-2);
                    onFailure(result);
                    return;
                }
                if (callback == null) {
                    return;
                }
                if (ResponseParser.isSuccess(json)) {
                    Object data = json.opt("data");
                    callback.onResponse(data == null || data == JSONObject.NULL ? response : data.toString());
                } else {
                    callback.onFailure(ResponseParser.parse(json));
                }
            }

            @Override
            public void onFailure(ApiResult result) {
                int code = result.getErrorCode().intValue();
                if (failover && (code == -3 || code == -6) && index + 1 < baseUrls.size()) {
                    send(path, baseUrls, index + 1, params, failover, callback);
                } else if (callback != null) {
                    callback.onFailure(result);
                }
            }
        }).start();
    }
}
