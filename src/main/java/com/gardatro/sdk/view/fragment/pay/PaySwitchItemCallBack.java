/*
 * Forwards a payment implementation's result code and message to payCallBack on the
 * GardaTroPayActivity that hosts the pay-switch fragment, through the listener that created this
 * callback.
 */
package com.gardatro.sdk.view.fragment.pay;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class PaySwitchItemCallBack implements IGardaTroCallBack {
	final PaySwitchItemClickListener itemListener;

	PaySwitchItemCallBack(final PaySwitchItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public final void callBack(final int code, final Object msg) {
		((GardaTroPayActivity) itemListener.fragment.getActivity())
				.payCallBack(code, msg);
	}
}
