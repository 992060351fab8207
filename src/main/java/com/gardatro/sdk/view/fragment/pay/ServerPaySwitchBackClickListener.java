/*
 * Passes a click on the server pay-switch fragment's back control to onBackPressed of the
 * GardaTroPayActivity that hosts it.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.view.View;

import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class ServerPaySwitchBackClickListener implements View.OnClickListener {
	final GardaTroServerPaySwitchFragment fragment;

	ServerPaySwitchBackClickListener(final GardaTroServerPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		((GardaTroPayActivity) fragment.getActivity()).onBackPressed();
	}
}
