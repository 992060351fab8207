/*
 * Sends one phone bind request built from a BindMobileRequest.
 */
package com.talvinix.vvsdk.contract.bind;

import com.talvinix.vvsdk.api.param.BindMobileRequest;

/**
 * 绑定手机(登录后弹窗)
 */
public interface BindPresenter {
    void bindPhone(BindMobileRequest request);
}
