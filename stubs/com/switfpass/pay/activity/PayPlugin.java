package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

/**
 * A stand-in for the SwiftPass (Weifutong) SDK's PayPlugin (no registry serves it). Its pay page
 * answers the calling activity's onActivityResult with resultCode "cancel" (unpaid); only a
 * test's own call to PayResultActivity.answerPaidForTest() makes the next one answer "success".
 */
public class PayPlugin {

    public static final int REQUEST_CODE = 1;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        activity.startActivityForResult(new Intent(activity, PayResultActivity.class), REQUEST_CODE);
    }
}
