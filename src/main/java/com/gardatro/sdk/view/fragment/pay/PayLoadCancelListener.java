/*
 * Finishes the host activity when the loading fragment's dialog is cancelled, which ends the pay
 * flow instead of leaving an empty screen.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.content.DialogInterface;

final class PayLoadCancelListener implements DialogInterface.OnCancelListener {
	final GardaTroPayLoadFragment fragment;

	PayLoadCancelListener(final GardaTroPayLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		fragment.getActivity().finish();
	}
}
