/*
 * Pairs a pay presenter with its view. Presenter extends the pay result listener, and its default
 * onResult forwards to onPayResult. An implementation can therefore override onPayResult alone to
 * handle channel results, using the codes documented there. detachView takes a view off the
 * presenter.
 */
package com.talvinix.vvsdk.contract;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.api.param.PayOrder;

/**
 * 支付契约: 下单、渠道支付、支付结果
 */
public interface PayOrderContract {

    interface Presenter extends com.talvinix.vvsdk.listener.PayResultListeners.ResultListener {

        void startPay(Activity activity, PayOrder order);

        void detachView(View view);

        /**
         * @param result 1 成功, 0 失败, 2 取消, 3 未知
         */
        void onPayResult(int result);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 渠道的支付结果交给onPayResult
         */
        @Override
        default void onResult(int result) {
            onPayResult(result);
        }
    }

    interface View {

        void onOrderCreated();

        void onError(String msg);

        void onPayResult(int result);
    }
}
