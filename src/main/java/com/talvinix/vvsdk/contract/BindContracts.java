package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.param.BindMobileRequest;

/**
 * 解绑手机
 */
public interface BindContracts {

    interface BindPresenter {
        void untiePhone(BindMobileRequest request);
    }

    interface BindView {
        void onSuccess(String msg);

        void onError(String msg);
    }
}
