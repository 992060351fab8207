/*
 * Adapts a recharge view to PayPresenter's order view. Order creation hides the loading indicator,
 * an error reaches onPayFailed with its message, and the pay result code is passed through
 * unchanged.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.contract.PayContract;
import com.talvinix.vvsdk.contract.PayOrderContract;

/**
 * 充值页面用的PayPresenter: 订单创建后隐藏加载框，下单失败交给onPayFailed，不发布支付事件
 */
public class PayPresenterImpl extends PayPresenter implements PayContract.PayPresenter {

    public PayPresenterImpl(final PayContract.RechargeView view) {
        super(new PayOrderContract.View() {
            @Override
            public void onOrderCreated() {
                view.hideLoading();
            }

            @Override
            public void onError(String msg) {
                view.onPayFailed(msg);
            }

            @Override
            public void onPayResult(int result) {
                view.onPayResult(result);
            }
        });
    }
}
