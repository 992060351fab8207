package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A stand-in for the SwiftPass (Weifutong) SDK's pay page: it takes no payment and answers at
 * once with resultCode "cancel". Only answerPaidForTest(), called by a test, makes the next
 * answer "success".
 */
public class PayResultActivity extends Activity {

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
            result.putExtra("resultCode", "success");
        } else {
            result.putExtra("resultCode", "cancel");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
