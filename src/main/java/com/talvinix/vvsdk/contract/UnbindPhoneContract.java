/*
 * Pairs a presenter that sends an unbind request, reusing the bind request type, with a view given
 * a message either way.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.param.BindMobileRequest;

/**
 * 解绑手机
 */
public interface UnbindPhoneContract {

    interface UnbindPresenter {
        void untiePhone(BindMobileRequest request);
    }

    interface UnbindView {
        void onSuccess(String msg);

        void onError(String msg);
    }
}
