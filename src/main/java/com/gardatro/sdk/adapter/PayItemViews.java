/*
 * Helpers the three channel adapters share: an orientation test, icon lookup by a naming rule, and
 * building a switch row. Every layout, view id and drawable is looked up by name through
 * GardaTroResourceUtil.
 */
package com.gardatro.sdk.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatro.sdk.utils.GardaTroResourceUtil;

/**
 * Shared parts of the channel list items.
 */
final class PayItemViews {

    static boolean isLand(Context context) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** ly_pay_channel_<child>_land / _port, 0 for a channel with no icon. */
    static int channelIcon(Context context, String childChannel) {
        // For example, child channel "alipay" in portrait looks up "ly_pay_channel_alipay_port"; a
        // null child channel gives "ly_pay_channel_null_port".
        return GardaTroResourceUtil.getDrawable(context, "ly_pay_channel_" + childChannel + (isLand(context) ? "_land" : "_port"));
    }

    /** A switch list item; a rebate of 1..99 percent shows as a discount, e.g. 85 as "8.5折". */
    static View switchItem(Context context, View convertView, ViewGroup parent, int icon, String name, int rebate) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(GardaTroResourceUtil.getLayout(context, "ly_pay_switch_list_item"), parent, false);
        ((ImageView) view.findViewById(GardaTroResourceUtil.getId(context, "ly_pay_icon"))).setImageResource(icon);
        ((TextView) view.findViewById(GardaTroResourceUtil.getId(context, "ly_pay_type"))).setText(name);
        TextView discount = (TextView) view.findViewById(GardaTroResourceUtil.getId(context, "ly_pay_discount"));
        // Rows are recycled, so the label is hidden explicitly; otherwise a reused row could keep
        // the previous channel's discount. A rebate of 0, or of 100 and above, shows no label.
        if (rebate > 0 && rebate < 100) {
            // Float division keeps the decimal: 85 / 10F is 8.5, and 90 gives "9.0折".
            discount.setText(rebate / 10F + "折");
            discount.setVisibility(View.VISIBLE);
        } else {
            discount.setVisibility(View.GONE);
        }
        return view;
    }
}
