package com.talvinix.vvsdk.listener;

/**
 * 支付渠道的结果回调
 */
public interface PayResultListeners {

    interface ResultListener {
        /**
         * @param result 1 成功, 0 失败
         */
        void onResult(int result);
    }
}
