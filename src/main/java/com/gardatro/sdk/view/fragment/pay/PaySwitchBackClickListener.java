/*
 * Sends a click on the pay-switch fragment's back control to onBackPressed of the
 * GardaTroPayActivity that hosts it.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.view.View;

import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class PaySwitchBackClickListener implements View.OnClickListener {
	final GardaTroPaySwitchFragment fragment;

	PaySwitchBackClickListener(final GardaTroPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		((GardaTroPayActivity) fragment.getActivity()).onBackPressed();
	}
}
