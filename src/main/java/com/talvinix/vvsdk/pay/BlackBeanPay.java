/*
 * Completes a payment at once without contacting any service: it shows the success toast, reports
 * 1 to the listener if there is one, ignores payInfo and does nothing with activity results.
 */
package com.talvinix.vvsdk.pay;

import android.content.Context;
import android.content.Intent;

import com.talvinix.vvsdk.listener.PayResultListeners.ResultListener;
import com.talvinix.vvsdk.util.ToastUtil;

public class BlackBeanPay implements PayChannel {

    @Override
    public void pay(Context context, ResultListener listener, Object payInfo) {
        ToastUtil.showLong("支付成功");

        if (listener != null) {
            listener.onResult(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
