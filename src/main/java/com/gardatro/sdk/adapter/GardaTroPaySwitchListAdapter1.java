package com.gardatro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardatro.sdk.model.GardaTroPayment;

import java.util.List;

/**
 * The server's channel list on the switch page, each with its own rebate.
 */
public class GardaTroPaySwitchListAdapter1 extends BaseAdapter {
    private final Context context;
    private final List<GardaTroPayment> payments;

    public GardaTroPaySwitchListAdapter1(Context context, List<GardaTroPayment> payments) {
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
        GardaTroPayment payment = payments.get(position);
        return PayItemViews.switchItem(context, convertView, parent,
                PayItemViews.channelIcon(context, payment.getChildChannel()), payment.getName(), payment.getRebate());
    }
}
