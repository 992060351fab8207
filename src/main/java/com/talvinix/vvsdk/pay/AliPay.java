/*
 * Runs an Alipay payment on a background thread and reports the outcome on the main thread. pay
 * stores the listener in a field and starts a thread that calls PayTask.payV2 with the order
 * string. The thread posts the returned map to a Handler bound to the main looper. The handler
 * wraps the map in AliPayResult and turns status "9000" into onResult(1) and anything else into
 * onResult(0), showing a toast either way. The listener field is shared, so a second pay call made
 * before the first answer arrives replaces the listener that the first answer reaches.
 */
package com.talvinix.vvsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talvinix.vvsdk.listener.PayResultListeners.ResultListener;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.Map;

public class AliPay implements PayChannel<String> {

    /**
     * Written by pay on the caller's thread and read later by the handler on the main thread.
     */
    ResultListener callback;

    @Override
    public void pay(final Context context, ResultListener callback, final String payInfo) {

        this.callback = callback;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast needs the passed context to be an Activity; any other context throws
                // ClassCastException inside the worker thread.
                PayTask aliPay = new PayTask((Activity)context);
                // payV2 blocks until the user finishes, which is why it runs on its own thread
                // rather than on the main thread.
                Map<String, String> result = aliPay.payV2(payInfo, true);
                Logger.info("alipay result map: " + result.toString());

                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    

    /**
     * Bound to the main looper, so toasts and listener calls always run on the UI thread,
     * whichever thread posts the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
            String resultInfo = aliPayResult.getResult();
            String resultStatus = aliPayResult.getResultStatus();
            Logger.info("支付宝返回的resultInfo: " + resultInfo);
            Logger.info("支付宝返回的状态码: " + resultStatus);

            // Only "9000" counts as success. A missing status key leaves the status null, and
            // TextUtils.equals(null, "9000") is false, so that case lands in the failure branch.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.showLong("支付成功");
                if (null != callback) {
                    callback.onResult(1);
                }
            } else {
                ToastUtil.showLong("支付失败");
                if (null != callback) {
                    callback.onResult(0);
                }
            }
        }
    };


    /**
     * Copies only the resultStatus, result and memo entries; other keys are ignored, and absent
     * keys or a null map leave the fields null.
     */
    public static class AliPayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AliPayResult(Map<String, String> rawResult) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result=" + "{" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

    }


}
