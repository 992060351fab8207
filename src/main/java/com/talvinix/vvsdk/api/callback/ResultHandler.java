package com.talvinix.vvsdk.api.callback;

import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;

import org.json.JSONException;

/**
 * A request callback that turns the answer into T with parse before onSuccess; an answer parse
 * cannot read goes to onError as -2.
 */
public abstract class ResultHandler<T> implements ApiRequester.ApiCallback {

    @Override
    public void onResponse(String response) {
        T data;
        try {
            data = parse(response);
        } catch (JSONException e) {
            ApiResult result = new ApiResult();
            result.setErrorCode(-2);
            onError(result);
            return;
        }
        onSuccess(data);
    }

    @Override
    public void onFailure(ApiResult result) {
        onError(result);
    }

    protected abstract T parse(String response) throws JSONException;

    protected abstract void onSuccess(T data);

    protected abstract void onError(ApiResult result);
}
