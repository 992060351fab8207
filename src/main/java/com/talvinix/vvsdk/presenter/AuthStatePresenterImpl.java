/*
 * Answers auth-state queries by reusing a BalancePresenter: query hands its fields to
 * queryBalance, and that request's outcome is relayed to the view. Success becomes onInfoRefreshed
 * and failure becomes showNetError with the ApiResult. Both reach the view on the main thread,
 * since BalancePresenter posts them there.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.AuthStateContract;
import com.talvinix.vvsdk.contract.BalanceContract;

/**
 * 查询认证状态: 与查询余额同一个请求, 身份证号和真实姓名由 UserInfoHandler 写到当前账号上
 */
public class AuthStatePresenterImpl implements AuthStateContract.AuthStatePresenter {
    private final BalancePresenter request;

    public AuthStatePresenterImpl(final AuthStateContract.AuthStateView callback) {
        request = new BalancePresenter(new BalanceContract.BalanceListener() {
            @Override
            public void onBalanceLoaded() {
                callback.onInfoRefreshed();
            }

            @Override
            public void onBalanceError(ApiResult error) {
                callback.showNetError(error);
            }
        });
    }

    @Override
    public void query(AppConstants... fields) {
        request.queryBalance(fields);
    }
}
