/*
 * Runs, on the handler's looper, the UI outcome of each code posted by
 * PayChannelsResponseDelegate. Code 0 reports a list failure and code 1 stores and shows the
 * channel list. Codes 2 and 3 open GardaTroMainActivity for certification or account binding, and
 * code 4 reports that payment is not allowed. Codes 0, 2, 3 and 4 all end with a -4 payCallBack to
 * the host GardaTroPayActivity, and any other code is ignored.
 */
package com.gardatro.sdk.view.fragment.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardatro.sdk.model.GardaTroPayment;
import com.gardatro.sdk.view.activity.GardaTroMainActivity;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import java.util.List;

final class PayFragmentHandler extends Handler {
	final GardaTroPayFragment fragment;

	PayFragmentHandler(final GardaTroPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0) {
			Toast.makeText(fragment.getActivity(), "支付列表获取失败,请稍后重试", Toast.LENGTH_SHORT)
					.show();
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, "支付列表获取失败");
		} else if (1 == msg.what) {
			@SuppressWarnings("unchecked")
			final List<GardaTroPayment> list = (List<GardaTroPayment>) msg.obj;
			// The list is stored on the fragment before showChannelList runs, so the fragment
			// already holds it when the list is shown.
			fragment.channels = list;
			GardaTroPayFragment.showChannelList(fragment);
		} else if (2 == msg.what) {
			// not certified: open the certification page
			Toast.makeText(fragment.getActivity(), "请先实名认证",
					Toast.LENGTH_SHORT).show();
			final Intent intent = new Intent(fragment.getActivity(),
					GardaTroMainActivity.class);
			// The -4 callback below runs as soon as startActivity returns, so the pay flow ends
			// without waiting for certification.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The "action" extra picks the page GardaTroMainActivity opens: 3 here for
			// certification, 2 below for binding.
			intent.putExtra("action", 3);
			fragment.startActivity(intent);
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, "未实名认证");
		} else if (3 == msg.what) {
			// trial account: open the account binding page
			Toast.makeText(fragment.getActivity(), "请先绑定账户",
					Toast.LENGTH_SHORT).show();
			final Intent intent = new Intent(fragment.getActivity(),
					GardaTroMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("action", 2);
			fragment.startActivity(intent);
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, "未绑定账户");
		} else if (4 == msg.what) {
			// obj is null when the delegate attached no text, as for any certification other than
			// "1", so the default message is used.
			String msgStr = (String) msg.obj;
			if (TextUtils.isEmpty(msgStr))
				msgStr = "暂不能支付";
			Toast.makeText(fragment.getActivity(), msgStr, Toast.LENGTH_SHORT)
					.show();
			((GardaTroPayActivity) fragment.getActivity()).payCallBack(
					-4, msgStr);
		}
	}
}
