/*
 * Sends a user-info request for the given fields and turns its result into one listener call on
 * the main thread: onBalanceLoaded on any response, onBalanceError with the ApiResult on failure.
 * The response text itself is not read here.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.BalanceContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 查询余额: 查询到的值由 UserInfoHandler 写到当前账号上
 */
public class BalancePresenter implements BalanceContract.BalanceQuery {
    /**
     * May be null; the request is then still sent but nobody is notified. The field is read when
     * the response arrives, not when the request starts.
     */
    BalanceContract.BalanceListener callback = null;

    public BalancePresenter(BalanceContract.BalanceListener callback) {
        this.callback = callback;
    }

    @Override
    public void queryBalance(AppConstants... fields) {
        ApiService.getInstance().getUserInfo(new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBalanceLoaded();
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
                            callback.onBalanceError(apiResult);
                        }
                    });
                }
            }
        }, fields);
    }
}
