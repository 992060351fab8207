/*
 * Sends the UpdatePasswordRequest through ApiService and reports the outcome to the view through
 * MainThread.post: a fixed success text on any response, or the error's display message on
 * failure.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.UpdatePasswordRequest;
import com.talvinix.vvsdk.contract.ResetPasswordContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 忘记密码: 手机号 + 验证码 + 新密码 重置密码
 */
public class ResetPasswordPresenterImpl implements ResetPasswordContract.ResetPasswordPresenter {
    /**
     * Not null-checked, unlike the other presenters; both outcomes call it, so it must be
     * non-null.
     */
    private ResetPasswordContract.ResetPasswordView view;

    public ResetPasswordPresenterImpl(ResetPasswordContract.ResetPasswordView view) {
        this.view = view;
    }

    @Override
    public void updatePassword(UpdatePasswordRequest request) {
        ApiService.getInstance().updatePassword(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onResetSuccess("密码重置成功,请用新密码登录!");
                    }
                });
            }

            @Override
            public void onFailure(final ApiResult apiResult) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onResetError(apiResult.getDisplayMessage());
                    }
                });
            }
        });
    }
}
