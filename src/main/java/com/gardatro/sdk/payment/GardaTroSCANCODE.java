package com.gardatro.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.view.activity.ScancodeH5Activity;

/**
 * Scan-code pay: the order's H5 page (a code to scan) opens in ScancodeH5Activity; leaving it
 * reports 5 through the pay activity's onActivityResult.
 */
public class GardaTroSCANCODE extends GardaTroBasePayment {

    @Override
    protected void onOrder(final Activity activity, String orderId, String payInfo, Bundle options, IGardaTroCallBack callBack) {
        final Intent intent = new Intent(activity, ScancodeH5Activity.class);
        intent.putExtra("title", "扫码支付");
        intent.putExtra("type", 0);
        intent.putExtra("payInfo", GardaTroConstant.LY_SCANCODE_URL + "?orderId=" + orderId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, ScancodeH5Activity.REQUESTCODE);
            }
        });
    }
}
