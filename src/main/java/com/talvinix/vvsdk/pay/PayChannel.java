/*
 * Common contract for payment channels: pay starts a payment with channel-specific data of type T
 * and reports through the listener, while onActivityResult receives results for channels that
 * return through an activity.
 */
package com.talvinix.vvsdk.pay;

import android.content.Context;
import android.content.Intent;

import com.talvinix.vvsdk.listener.PayResultListeners.ResultListener;

public interface PayChannel<T> {

	void pay(Context context, ResultListener listener, T payInfo);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
