/*
 * Pairs a presenter that submits one register request with a callback that gets a message on
 * success or on error.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.param.RegisterRequest;

/**
 * 注册 (手机注册, 一键注册)
 */
public interface RegisterContract {
    interface Presenter {
        void submitRequest(RegisterRequest request);
    }

    interface Callback {
        void onSuccess(String msg);

        void onError(String msg);
    }
}
