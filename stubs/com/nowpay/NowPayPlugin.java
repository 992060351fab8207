package com.nowpay;

import android.app.Activity;
import android.content.Intent;

/**
 * A stand-in for the NowPay payment plug-in (no registry serves it). Its pay page answers the
 * calling activity's onActivityResult with respCode "02" (cancelled, unpaid); only a test's own
 * call to NowPayActivity.answerPaidForTest() makes the next one answer "00" (paid).
 */
public class NowPayPlugin {

    public static final int REQUEST_CODE = 2000;

    public static void pay(Activity activity, String payInfo, String payChannelType) {
        Intent intent = new Intent(activity, NowPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
