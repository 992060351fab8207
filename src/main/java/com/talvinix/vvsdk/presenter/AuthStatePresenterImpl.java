package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiRequester;
import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.api.ApiService;
import com.talvinix.vvsdk.constant.AppConstants;
import com.talvinix.vvsdk.contract.AuthStateContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 查询认证状态: 身份证号和真实姓名由 UserInfoHandler 写到当前账号上
 */
public class AuthStatePresenterImpl implements AuthStateContract.AuthStatePresenter {
    AuthStateContract.AuthStateView callback = null;

    public AuthStatePresenterImpl(AuthStateContract.AuthStateView callback) {
        this.callback = callback;
    }

    @Override
    public void query(AppConstants... fields) {
        ApiService.getInstance().getUserInfo(new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInfoRefreshed();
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
                            callback.showNetError(apiResult);
                        }
                    });
                }
            }
        }, fields);
    }
}
