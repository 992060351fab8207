package com.gardatro.sdk.payment;

import android.app.Activity;
import android.os.Bundle;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.nowpay.NowPayPlugin;

/**
 * NowPay (weixin, qqwallet, bankonline): the plug-in's page answers the pay activity's
 * onActivityResult with respCode/errorCode/respMsg.
 */
public class GardaTroNOWPAY extends GardaTroBasePayment {

    @Override
    protected void onOrder(final Activity activity, String orderId, final String payInfo, final Bundle options, IGardaTroCallBack callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NowPayPlugin.pay(activity, payInfo, options.getString("payChannelType"));
            }
        });
    }
}
