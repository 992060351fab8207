package com.gardatro.sdk.payment;

import android.app.Activity;
import android.os.Bundle;

import com.gardatro.sdk.GardaTroConstant;
import com.gardatro.sdk.GardaTroDelegate.CommonResult;
import com.gardatro.sdk.engine.GardaTroHttpClient;
import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.interfaces.IGardaTroPayment;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.model.GardaTroResult;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

/**
 * Places the order on the pay server (options payChannel, orderType, payChannelType), keeps its
 * id in GardaTroPayActivity.mLastLyOrderId and hands the order to the channel. A refused order
 * reports -4 with the server's message.
 */
public abstract class GardaTroBasePayment implements IGardaTroPayment {

    @Override
    public void pay(final Activity activity, GardaTroPayInfo payInfo, final Bundle options, final IGardaTroCallBack callBack) {
        Bundle params = new Bundle(options);
        params.putString("game", GardaTroConfig.gameId);
        params.putString("token", GardaTroConfig.user.getToken());
        params.putString("money", String.valueOf(payInfo.getMoney()));
        params.putString("goodsName", payInfo.getGoodsName());
        params.putString("count", String.valueOf(payInfo.getCount()));
        new GardaTroHttpClient().postAsync(GardaTroConstant.LY_ORDER_URL, params, new CommonResult() {
            @Override
            public void onComplete(GardaTroResult result, Bundle data) {
                if (result.isOK()) {
                    GardaTroPayActivity.mLastLyOrderId = data.getString("orderId");
                    onOrder(activity, data.getString("orderId"), data.getString("payInfo"), options, callBack);
                } else {
                    callBack.callBack(-4, result.getMsg());
                }
            }
        });
    }

    /** Called on a worker thread with the placed order. */
    protected abstract void onOrder(Activity activity, String orderId, String payInfo, Bundle options, IGardaTroCallBack callBack);
}
