package com.nowpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A stand-in for the NowPay plug-in's pay page: it takes no payment and answers at once with
 * respCode "02" (the user cancelled). Only answerPaidForTest(), called by a test, makes the
 * next answer "00".
 */
public class NowPayActivity extends Activity {

    private static boolean paidForTest;

    public static void answerPaidForTest() {
        paidForTest = true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent result = new Intent();
        if (paidForTest) {
            paidForTest = false;
            result.putExtra("respCode", "00");
            result.putExtra("respMsg", "success");
        } else {
            result.putExtra("respCode", "02");
            result.putExtra("respMsg", "cancelled");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
