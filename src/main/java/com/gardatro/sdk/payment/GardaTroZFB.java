/*
 * Pays a placed order through Alipay's PayTask using the order string from the pay server, then
 * reports code 4 on success or -4 otherwise.
 */
package com.gardatro.sdk.payment;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.gardatro.sdk.interfaces.IGardaTroCallBack;

import java.util.Map;

/**
 * Alipay: pays the server-made order string with PayTask; resultStatus 9000 is paid, 6001 cancelled.
 */
public class GardaTroZFB extends GardaTroBasePayment {

    @Override
    protected void onOrder(Activity activity, String orderId, String payInfo, Bundle options, IGardaTroCallBack callBack) {
        // payV2 blocks until the payment ends, so it runs on the calling thread here without
        // posting to the UI thread.
        Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            callBack.callBack(4, "支付成功！");
        } else if ("6001".equals(status)) {
            callBack.callBack(-4, "用户取消了支付");
        } else {
            callBack.callBack(-4, "支付失败！");
        }
    }
}
