/*
 * Starts a payment for a tapped row of the server-provided channel list. It reads the
 * GardaTroPayment at that position, scales the amount by that channel's rebate, and loads the
 * class named after the channel. It then calls that class's pay with a
 * ServerPaySwitchItemCallBack. Any exception shows a toast and reports -4 with the channel name.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardatro.sdk.interfaces.IGardaTroPayment;
import com.gardatro.sdk.model.GardaTroPayment;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import java.util.Locale;

final class ServerPaySwitchItemClickListener implements AdapterView.OnItemClickListener {
	final GardaTroServerPaySwitchFragment fragment;

	ServerPaySwitchItemClickListener(final GardaTroServerPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (!fragment.initialized) {
			GardaTroServerPaySwitchFragment.markInitialized(fragment);
			final GardaTroPayment payment = (GardaTroPayment) fragment.switchAdapter
					.getItem(position);
			// rebate is a percentage of the original amount
			final int rebate = payment.getRebate();
			// Only rebates from 1 to 99 change the amount, and any other value leaves it as is.
			// For example, rebate 85 on 1000 gives 85000 / 100 = 850, rounded down.
			if (rebate > 0 && rebate < 100) {
				int money = rebate * fragment.payInfo.getMoney() / 100;
				fragment.payInfo.setMoney(money);
			}
			try {
				// The channel name is upper-cased with Locale.US, so "nowPay" maps to GardaTroNOWPAY
				// whatever the device locale.
				final String className = "com.gardatro.sdk.payment.GardaTro"
						+ payment.getPayChannel().toUpperCase(Locale.US);
				final Class<?> classz = Class.forName(className);
				if (null != classz) {
					final IGardaTroPayment pay = (IGardaTroPayment) classz
							.newInstance();
					// orderType is always "2", as in the other item listeners, while the channel
					// and child channel come from the server row.
					final Bundle options = new Bundle();
					options.putString("payChannel", payment.getPayChannel());
					options.putString("orderType", "2");
					options.putString("payChannelType",
							payment.getChildChannel());
					pay.pay(fragment.getActivity(), fragment.payInfo, options,
							new ServerPaySwitchItemCallBack(this));
				}
			} catch (final Exception e) {
				// An unknown channel (ClassNotFoundException) or a class that is not an
				// IGardaTroPayment (ClassCastException) ends here.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(),
						payment.getName() + "支付异常", Toast.LENGTH_SHORT).show();
				((GardaTroPayActivity) fragment.getActivity())
						.payCallBack(-4,
								payment.getName() + "支付异常");
			}
		}
	}
}
