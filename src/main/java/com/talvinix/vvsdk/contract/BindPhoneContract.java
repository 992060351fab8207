/*
 * Pairs a presenter that sends one bind request with a view that gets a message on success or on
 * failure.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.param.BindMobileRequest;

/**
 * 绑定手机(个人中心页面)
 */
public interface BindPhoneContract {

    interface BindPhonePresenter {
        void bindPhone(BindMobileRequest request);
    }

    interface BindPhoneView {
        void onBindSuccess(String msg);

        void onBindFailed(String msg);
    }
}
