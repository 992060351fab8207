/*
 * Switch-page variant over the server's channels: it keeps the parent's list and count and
 * replaces only the row, which uses the switch layout with each channel's own rebate instead of
 * one shared value.
 */
package com.gardatro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gardatro.sdk.model.GardaTroPayment;

import java.util.List;

/**
 * The server's channel list on the switch page, each with its own rebate.
 */
public class GardaTroServerPaySwitchListAdapter extends GardaTroPayListAdapter {

    public GardaTroServerPaySwitchListAdapter(Context context, List<GardaTroPayment> payments) {
        super(context, payments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GardaTroPayment payment = payments.get(position);
        // The icon follows the same child-channel and orientation rule as the parent's rows.
        return PayItemViews.switchItem(context, convertView, parent,
                PayItemViews.channelIcon(context, payment.getChildChannel()), payment.getName(), payment.getRebate());
    }
}
