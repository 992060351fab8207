/*
 * Starts a payment through PayPlugin.unifiedH5Pay on the main thread and reads its outcome later
 * from an activity result. The host must forward its onActivityResult to this channel for the
 * listener to hear anything. A "resultCode" extra equal to "success" in any case gives
 * onResult(1), any other value gives onResult(0), and a null Intent reports nothing at all.
 */
package com.talvinix.vvsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.listener.PayResultListeners.ResultListener;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public class WeifutongWeixinPay implements PayChannel<RequestMsg> {

	private ResultListener callback;

	@Override
	public void pay(final Context context,ResultListener callback, final RequestMsg msg) {

		this.callback = callback;

		Logger.info(msg.toString());

		MainThread.post(new Runnable() {
			@Override
			public void run() {
				// The cast needs the context passed to pay to be an Activity; any other context
				// throws ClassCastException on the main thread.
				PayPlugin.unifiedH5Pay((Activity) context, msg);
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("data: " +data);
		if(data != null) {
			Bundle bInfo = data.getExtras();
			String code = bInfo.getString("resultCode");
			Logger.info("weifutong code: " +code);
			// The isEmpty check turns a missing or empty code into the failure branch, and the
			// comparison ignores case, so "SUCCESS" also counts as paid.
			if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("success")) {
				Toast.makeText(AppContext.get(), "支付成功", Toast.LENGTH_LONG).show();
				if (callback != null) {
					callback.onResult(1);
				}
			} else {
				Toast.makeText(AppContext.get(), "未支付", Toast.LENGTH_LONG).show();
				if (callback != null) {
					callback.onResult(0);
				}
			}
		}
	}

}
