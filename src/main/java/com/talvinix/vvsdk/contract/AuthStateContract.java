/*
 * Pairs a presenter that queries the given user-info fields with a view told when the info
 * refreshes or the request fails.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;

/**
 * 查询认证状态
 */
public interface AuthStateContract {

    interface AuthStatePresenter {
        void query(AppConstants... fields);
    }

    interface AuthStateView {
        void onInfoRefreshed();

        void showNetError(ApiResult result);
    }
}
