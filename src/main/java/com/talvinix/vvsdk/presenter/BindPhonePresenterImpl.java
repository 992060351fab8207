/*
 * Sends a phone-binding request and, on a response, records the request's phone number on the
 * current account before telling the view. Both outcomes reach the view on the main thread:
 * success with a fixed message, failure with the ApiResult's display message.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.api.param.BindMobileRequest;
import com.talvinix.vvsdk.contract.BindPhoneContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 绑定手机的Presenter
 */
public class BindPhonePresenterImpl implements BindPhoneContract.BindPhonePresenter {
    /**
     * Null means the bind still happens and the account is still updated, but no view is told.
     */
    BindPhoneContract.BindPhoneView callback = null;

    public BindPhonePresenterImpl(BindPhoneContract.BindPhoneView callback) {
        this.callback = callback;
    }

    /**
     * 绑定手机: 成功后当前账号记下绑定的手机号
     */
    @Override
    public void bindPhone(final BindMobileRequest request) {
        ApiService.getInstance().bindPhone(request, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                // Runs on the response callback's thread and even when no view is attached, so the
                // account reflects the binding before any UI reacts.
                AccountManager.getCurrentAccount().setPhone(request.getPhoneNumber());
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBindSuccess("绑定成功");
                        }
                    });
                }
            }

            @Override
            public void onFailure(final ApiResult apiResult) {
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBindFailed(apiResult.getDisplayMessage());
                        }
                    });
                }
            }
        });
    }
}
