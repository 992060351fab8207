/*
 * Adapter for a fixed list of channel names on the switch page, all sharing one rebate. The
 * constructor reads the icon array for the current orientation once and copies one id per name, so
 * icons match names by position. Rows are built by PayItemViews.switchItem.
 */
package com.gardatro.sdk.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardatro.sdk.utils.GardaTroResourceUtil;

/**
 * The fixed channel list of the switch page; icons from ly_pay_switch_cp_land_icons / _port_icons.
 */
public class GardaTroPaySwitchListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private final int rebate;
    private final int[] icons;

    public GardaTroPaySwitchListAdapter(Context context, String[] names, int rebate) {
        this.context = context;
        this.names = names;
        this.rebate = rebate;
        // Orientation is checked only here, so the icons stay those of the orientation at
        // construction until a new adapter is made.
        TypedArray array = context.getResources().obtainTypedArray(GardaTroResourceUtil.getArray(context,
                PayItemViews.isLand(context) ? "ly_pay_switch_cp_land_icons" : "ly_pay_switch_cp_port_icons"));
        icons = new int[names.length];
        for (int i = 0; i < icons.length; i++) {
            // If the array has fewer entries than there are names, getResourceId returns the
            // default 0 for the rest.
            icons[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled once its ids have been copied into icons.
        array.recycle();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return PayItemViews.switchItem(context, convertView, parent, icons[position], names[position], rebate);
    }
}
