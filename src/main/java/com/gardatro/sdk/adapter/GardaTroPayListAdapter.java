/*
 * Adapter over the server's channel list: each row shows the channel name and an icon chosen by
 * child channel and the current orientation through PayItemViews. The list is kept as given, not
 * copied, so the count and rows follow whatever it holds when the list view asks.
 */
package com.gardatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatro.sdk.model.GardaTroPayment;
import com.gardatro.sdk.utils.GardaTroResourceUtil;

import java.util.List;

/**
 * The server's channels: icon by child channel and screen orientation, and the channel name.
 */
public class GardaTroPayListAdapter extends BaseAdapter {
    /**
     * Package-visible so GardaTroServerPaySwitchListAdapter can build its own rows from the same
     * context and list.
     */
    final Context context;
    final List<GardaTroPayment> payments;

    public GardaTroPayListAdapter(Context context, List<GardaTroPayment> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with attach set to false, because
        // the list view adds it to the parent itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(GardaTroResourceUtil.getLayout(context, "ly_pay_list_item"), parent, false);
        // A child channel with no matching drawable gets icon 0 from PayItemViews.channelIcon.
        GardaTroPayment payment = payments.get(position);
        ((TextView) view.findViewById(GardaTroResourceUtil.getId(context, "ly_pay_type"))).setText(payment.getName());
        ((ImageView) view.findViewById(GardaTroResourceUtil.getId(context, "ly_pay_icon")))
                .setImageResource(PayItemViews.channelIcon(context, payment.getChildChannel()));
        return view;
    }
}
