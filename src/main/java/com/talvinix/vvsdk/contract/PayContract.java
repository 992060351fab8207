/*
 * Pairs a presenter that starts paying an order from an activity and takes that activity's results
 * with a view. The view can hide loading and gets a failure message or a result code.
 */
package com.talvinix.vvsdk.contract;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.api.param.PayOrder;

/**
 * 充值页面的支付契约
 */
public interface PayContract {

    interface PayPresenter {

        void startPay(Activity activity, PayOrder order);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface RechargeView {

        void hideLoading();

        void onPayFailed(String msg);

        void onPayResult(int resultCode);
    }
}
