/*
 * Parses the server's pay-channel response for GardaTroPayFragment and posts exactly one message
 * to the fragment's handler, which does the UI work. If certification is "0", it sends 3 for a
 * trial user and 2 otherwise. If payable is "0", it sends 4. A parsed list of enabled channels
 * sends 1. A failed result, a missing array or a parse error sends 0.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.os.Message;
import android.text.TextUtils;

import com.gardatro.sdk.GardaTroDelegate.HttpRequestDelegate;
import com.gardatro.sdk.engine.GardaTroDataJson;
import com.gardatro.sdk.engine.GardaTroResponseJson;
import com.gardatro.sdk.model.GardaTroConfig;
import com.gardatro.sdk.model.GardaTroPayment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayChannelsResponseDelegate extends HttpRequestDelegate {
	final GardaTroPayFragment fragment;

	PayChannelsResponseDelegate(final GardaTroPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete(final GardaTroResponseJson response) {
		final GardaTroDataJson dataJson = new GardaTroDataJson().init(response.bodyString());
		if (dataJson.getResult().isOK()) {
			String certification = dataJson.getString("certification");
			if (!TextUtils.isEmpty(certification)) {
				// Certification "0" stops here, so neither payable nor the channel list is read.
				if ("0".equals(certification)) {
					if (GardaTroConfig.user.isTrial()) {
						fragment.handler.sendEmptyMessage(3);
						return;
					}
					fragment.handler.sendEmptyMessage(2);
					return;
				}
				String payable = dataJson.getString("payable");
				// Payable is checked only when certification is present and not "0". A missing
				// certification goes straight to the channel list.
				if (!TextUtils.isEmpty(payable) && "0".equals(payable)) {
					Message msg = Message.obtain();
					msg.what = 4;
					// Only certification "1" attaches a text. Other values leave obj null, and the
					// handler then uses its default message.
					if ("1".equals(certification))
						msg.obj = "未成年不能支付";
					fragment.handler.sendMessage(msg);
					return;
				}
			}
			final JSONArray channels = dataJson.getJsonArray("payChannels");
			if (channels != null) {
				final int len = channels.length();
				try {
					final List<GardaTroPayment> list = new ArrayList<GardaTroPayment>();
					for (int i = 0; i < len; i++) {
						final JSONObject item = channels.getJSONObject(i);
						// A missing or non-boolean "status" throws, which sends 0 for the whole
						// list rather than skipping the item. Items whose status is false are
						// dropped.
						final boolean itemStatus = item.getBoolean("status");
						if (itemStatus) {
							final GardaTroPayment payment = new GardaTroPayment();
							payment.setName(item.getString("name"));
							payment.setPayChannel(item.getString("payChannel"));
							payment.setChildChannel(item
									.getString("childChannel"));
							payment.setStatus(itemStatus);
							list.add(payment);
						}
					}
					// If every channel is disabled, code 1 is still sent, with an empty list.
					final Message msg = Message.obtain();
					msg.obj = list;
					msg.what = 1;
					fragment.handler.sendMessage(msg);
				} catch (final Exception e) {
					e.printStackTrace();
					fragment.handler.sendEmptyMessage(0);
				}
			} else {
				fragment.handler.sendEmptyMessage(0);
			}
		} else {
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
