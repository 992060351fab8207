package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.api.ApiRequester.ApiCallback;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.Validator;

import java.util.Map;

import org.json.JSONException;

/**
 * Performs one POST through HttpClient on its own thread and reports the outcome to the callback
 * on that same thread. A non-empty body goes to onResponse, and an empty one fails with code -6. A
 * JSONException shows a long toast and fails with -2, and any other exception fails with -3.
 */
class RequestThread extends Thread {
    final ApiService apiService;
    final String url;
    final Map params;
    final ApiCallback callback;

    RequestThread(ApiService apiService, String url, Map params, ApiCallback callback) {
        super();
        this.apiService = apiService;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The call blocks this thread. An exception thrown inside callback.onResponse is also
            // caught below and reported through onFailure.
            final String response = HttpClient.post(this.url, this.params);
            if (this.callback != null) {
                if (!Validator.isEmpty(response)) {
                    this.callback.onResponse(response);
                } else {
                    ApiResult apiError = new ApiResult();
                    apiError.setErrorCode(-6);
                    this.callback.onFailure(apiError);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                ApiResult apiError = new ApiResult();
                if (e instanceof JSONException) {
                    ToastUtil.showLong("JSON解析错误");
                    apiError.setErrorCode(-2);
                    this.callback.onFailure(apiError);
                } else {
                    apiError.setErrorCode(-3);
                    this.callback.onFailure(apiError);
                }
            }
        }
    }
}
