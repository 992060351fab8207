/*
 * Relays the chosen payment implementation's result code and message to payCallBack on the
 * GardaTroPayActivity that hosts the server pay-switch fragment, reached through the listener that
 * made this callback.
 */
package com.gardatro.sdk.view.fragment.pay;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class ServerPaySwitchItemCallBack implements IGardaTroCallBack {
	final ServerPaySwitchItemClickListener itemListener;

	ServerPaySwitchItemCallBack(
			final ServerPaySwitchItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public final void callBack(final int code, final Object msg) {
		((GardaTroPayActivity) itemListener.fragment.getActivity())
				.payCallBack(code, msg);
	}
}
