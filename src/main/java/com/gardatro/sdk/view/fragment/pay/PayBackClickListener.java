/*
 * Forwards a click on the pay fragment's back control to onBackPressed of the GardaTroPayActivity
 * that hosts the fragment.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.view.View;

import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class PayBackClickListener implements View.OnClickListener {
	final GardaTroPayFragment fragment;

	PayBackClickListener(final GardaTroPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		((GardaTroPayActivity) fragment.getActivity()).onBackPressed();
	}
}
