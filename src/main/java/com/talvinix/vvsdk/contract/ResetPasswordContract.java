/*
 * Pairs a presenter that sends one password update request with a view that gets a message on
 * error or on success.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.param.UpdatePasswordRequest;

/**
 * 忘记密码 重置密码
 */
public interface ResetPasswordContract {
    interface ResetPasswordPresenter {
        void updatePassword(UpdatePasswordRequest request);
    }

    interface ResetPasswordView {
        void onResetError(String msg);

        void onResetSuccess(String msg);
    }
}
