/*
 * Relays a payment implementation's result code and message to payCallBack on the
 * GardaTroPayActivity that hosts the item listener's fragment.
 */
package com.gardatro.sdk.view.fragment.pay;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class PayItemCallBack implements IGardaTroCallBack {
	final PayItemClickListener itemListener;

	PayItemCallBack(final PayItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public final void callBack(final int code, final Object msg) {
		((GardaTroPayActivity) itemListener.fragment.getActivity())
				.payCallBack(code, msg);
	}
}
