package com.gardatro.sdk.view.fragment.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardatro.sdk.interfaces.IGardaTroPayment;
import com.gardatro.sdk.model.GardaTroPayment;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import java.util.Locale;

final class PayItemClickListener implements AdapterView.OnItemClickListener {
	final GardaTroPayFragment fragment;

	PayItemClickListener(final GardaTroPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Acts only while fragment.initialized is false, and calls markInitialized() before anything
		// else.
		if (!fragment.initialized) {
			GardaTroPayFragment.markInitialized(fragment);
			final GardaTroPayment payment = (GardaTroPayment) fragment.listAdapter
					.getItem(position);
			try {
				// payment implementation class is resolved from the channel name
				final String className = "com.gardatro.sdk.payment.GardaTro"
						+ payment.getPayChannel().toUpperCase(Locale.US);
				// For example, channel "zfb" resolves to com.gardatro.sdk.payment.GardaTroZFB. An
				// unknown channel throws ClassNotFoundException and ends in the -4 callback below.
				final Class<?> classz = Class.forName(className);
				if (null != classz) {
					final IGardaTroPayment pay = (IGardaTroPayment) classz
							.newInstance();
					final Bundle options = new Bundle();
					options.putString("payChannel", payment.getPayChannel());
					options.putString("orderType", "2");
					options.putString("payChannelType", payment.getChildChannel());
					pay.pay(fragment.getActivity(), fragment.payInfo, options,
							new PayItemCallBack(this));
				}
			} catch (final Exception e) {
				// Any failure here, including a null channel name or a class that isn't an
				// IGardaTroPayment, reports -4 with the channel's name.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(),
						payment.getName() + "支付异常", Toast.LENGTH_SHORT).show();
				((GardaTroPayActivity) fragment.getActivity())
				.payCallBack(-4, payment.getName()
						+ "支付异常");
			}
		}
	}
}
