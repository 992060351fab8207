/*
 * Splits balance lookup into a query that takes the user-info fields to fetch and a listener told
 * on load or on error.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.api.ApiResult;
import com.talvinix.vvsdk.constant.AppConstants;

/**
 * 查询余额(黑豆,元宝,直播钻石,会员时间)
 */
public interface BalanceContract {

    interface BalanceQuery {
        void queryBalance(AppConstants... fields);
    }

    interface BalanceListener {
        void onBalanceLoaded();

        void onBalanceError(ApiResult error);
    }
}
