/*
 * Starts a payment when a row of the pay-switch list is tapped. A fixed row position picks the
 * payment class and its options, and the amount is scaled by the fragment's rebate. The class is
 * then loaded by name and called with a PaySwitchItemCallBack. A tap acts only while initialized
 * is false, and any exception reports -4.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardatro.sdk.interfaces.IGardaTroPayment;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

final class PaySwitchItemClickListener implements AdapterView.OnItemClickListener {
	final GardaTroPaySwitchFragment fragment;

	PaySwitchItemClickListener(final GardaTroPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (!fragment.initialized) {
			// markInitialized is called before the payment begins, so it has run even when the
			// steps below throw.
			GardaTroPaySwitchFragment.markInitialized(fragment);
			// rebate is a percentage of the original amount
			if (fragment.rebate > 0) {
				// Multiplying before dividing keeps the integer math precise. For example, money
				// 999 with rebate 80 gives 79920 / 100 = 799, rounded down.
				int money = fragment.payInfo.getMoney() * fragment.rebate / 100;
				fragment.payInfo.setMoney(money);
			}
			String className = null;
			try {
				final Bundle options = new Bundle();
				// Row order is fixed. Rows 0 (weixin), 1 (qqwallet) and 3 (bankonline) go through
				// GardaTroNOWPAY, and row 2 goes through GardaTroZFB. Any other position leaves
				// className null.
				switch (position) {
				case 0:
					className = "com.gardatro.sdk.payment.GardaTroNOWPAY";
					options.putString("payChannel", "nowPay");
					options.putString("orderType", "2");
					options.putString("payChannelType", "weixin");
					break;
				case 1:
					className = "com.gardatro.sdk.payment.GardaTroNOWPAY";
					options.putString("payChannel", "nowPay");
					options.putString("orderType", "2");
					options.putString("payChannelType", "qqwallet");
					break;
				case 2:
					className = "com.gardatro.sdk.payment.GardaTroZFB";
					options.putString("payChannel", "zfb");
					options.putString("orderType", "2");
					options.putString("payChannelType", "zfb");
					break;
				case 3:
					className = "com.gardatro.sdk.payment.GardaTroNOWPAY";
					options.putString("payChannel", "nowPay");
					options.putString("orderType", "2");
					options.putString("payChannelType", "bankonline");
					break;

				default:
					break;
				}
				// When className is null, no payment starts and no callback is sent.
				if (!TextUtils.isEmpty(className)) {
					final Class<?> classz = Class.forName(className);
					if (null != classz) {
						final IGardaTroPayment pay = (IGardaTroPayment) classz
								.newInstance();
						pay.pay(fragment.getActivity(), fragment.payInfo,
								options, new PaySwitchItemCallBack(this));
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), "支付异常",
						Toast.LENGTH_SHORT).show();
				((GardaTroPayActivity) fragment.getActivity())
						.payCallBack(-4, "支付异常");
			}
		}
	}
}
