/*
 * Turns the channel request's outcome into UI work on the handler's looper; code 0 ends the whole
 * pay flow through the activity's payCallBack.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Handler;
import android.os.Message;

import com.gardatro.sdk.model.GardaTroPayment;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import java.util.List;

/**
 * Unlike PayFragmentHandler, code 0 shows no toast. Code 1 hands the list to showChannelList, and
 * other codes are ignored.
 */
final class ServerPaySwitchHandler extends Handler {
	final GardaTroServerPaySwitchFragment fragment;

	ServerPaySwitchHandler(final GardaTroServerPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// This needs the fragment still attached to a GardaTroPayActivity.
		if (msg.what == 0) {
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, "支付列表获取失败");
		} else if (1 == msg.what) {
			// Unchecked cast: message 1 must carry a list of GardaTroPayment in obj.
			@SuppressWarnings("unchecked")
			final List<GardaTroPayment> list = (List<GardaTroPayment>) msg.obj;
			GardaTroServerPaySwitchFragment.showChannelList(fragment, list);
		}
	}
}
