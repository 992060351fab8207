package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the Alipay SDK's PayTask (no registry serves it). payV2 takes no payment and
 * answers resultStatus "6001" (the user cancelled, unpaid); only a test's own call to
 * answerPaidForTest() makes the next answer "9000" (paid). lastOrderInfo() tells a test which
 * order string the last payV2 got.
 */
public class PayTask {

    private static volatile boolean paidForTest;
    private static volatile String lastOrderInfo;

    public static void answerPaidForTest() {
        paidForTest = true;
    }

    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        if (paidForTest) {
            paidForTest = false;
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
