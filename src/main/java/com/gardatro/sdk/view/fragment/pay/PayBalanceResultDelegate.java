/*
 * Handles the balance query result for the pay-loading fragment. It closes the progress dialog
 * first. On success it stores any returned balance on the shared user config and moves on to the
 * pay fragment. On failure it reports code -4 with no message.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;

import com.gardatro.sdk.GardaTroDelegate.CommonResult;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroResult;
import com.gardatro.sdk.utils.GardaTroUtils;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;
import com.gardatro.sdk.widget.GardaTroProgressDialog;

final class PayBalanceResultDelegate extends CommonResult {
	final GardaTroPayLoadFragment fragment;
	private final GardaTroProgressDialog dialog;

	PayBalanceResultDelegate(final GardaTroPayLoadFragment fragment,
			final GardaTroProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onComplete(final GardaTroResult result, final Bundle data) {
		// Closing the dialog before either branch means no result path leaves it on screen.
		dialog.dismiss();
		if (result.isOK()) {
			final String balance = data.getString("balance");
			if (!GardaTroUtils.isNullOrEmpty(balance)) {
				// A null or empty balance leaves the stored value unchanged. A non-numeric string
				// makes parseInt throw NumberFormatException.
				final int balanceInt = Integer.parseInt(balance);
				GardaTroConfig.user.setBlance(balanceInt);
			}
			((GardaTroPayActivity) fragment.getActivity())
					.gotoPayFragment();
		} else {
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, null);
		}
	}
}
