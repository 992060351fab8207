/*
 * Parses the server's channel list for GardaTroServerPaySwitchFragment and posts one handler
 * message. Code 1 carries the enabled channels, each with its rebate. Code 0 is sent when the
 * result fails, the array is missing, parsing throws or no channel is enabled. It makes no
 * certification or payable checks.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Message;

import com.gardatro.sdk.GardaTroDelegate.HttpRequestDelegate;
import com.gardatro.sdk.engine.GardaTroDataJson;
import com.gardatro.sdk.engine.GardaTroResponseJson;
import com.gardatro.sdk.model.GardaTroPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PaySwitchChannelsResponseDelegate extends HttpRequestDelegate {
	final GardaTroServerPaySwitchFragment fragment;

	PaySwitchChannelsResponseDelegate(final GardaTroServerPaySwitchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete(final GardaTroResponseJson response) {
		final GardaTroDataJson dataJson = new GardaTroDataJson().init(response.bodyString());
		if (dataJson.getResult().isOK()) {
			final JSONArray channels = dataJson.getJsonArray("payChannels");
			if (channels != null) {
				final int len = channels.length();
				try {
					final List<GardaTroPayment> list = new ArrayList<GardaTroPayment>();
					GardaTroPayment payment;
					for (int i = 0; i < len; i++) {
						final JSONObject item = channels.getJSONObject(i);
						final boolean itemStatus = item.getBoolean("status");
						if (itemStatus) {
							payment = new GardaTroPayment();
							payment.setName(item.getString("name"));
							payment.setPayChannel(item.getString("payChannel"));
							payment.setChildChannel(item
									.getString("childChannel"));
							// getInt throws when rebate is absent or not a number, which fails the
							// whole list with code 0.
							payment.setRebate(item.getInt("rebate"));
							payment.setStatus(itemStatus);
							list.add(payment);
						}
					}
					// An empty list counts as a failure, so the fragment is never handed zero
					// channels.
					if (list.size() > 0) {
						final Message msg = Message.obtain();
						msg.obj = list;
						msg.what = 1;
						fragment.handler.sendMessage(msg);
					} else {
						fragment.handler.sendEmptyMessage(0);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					fragment.handler.sendEmptyMessage(0);
				}
				// Returning here means the 0 below is sent only when the array is missing.
				return;
			}
			fragment.handler.sendEmptyMessage(0);
		} else {
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
