package com.gardatro.sdk.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.gardatro.sdk.model.GardaTroPayInfo;

/**
 * A pay channel, loaded by name as com.gardatro.sdk.payment.GardaTro + upper-cased channel.
 * options: payChannel, orderType, payChannelType.
 */
public interface IGardaTroPayment {
    void pay(Activity activity, GardaTroPayInfo payInfo, Bundle options, IGardaTroCallBack callBack);
}
