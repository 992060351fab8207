/*
 * Holds its own copy of the gift list and builds one row per gift, choosing the row's form by the
 * gift's mode. Mode 2 shows the codes and hides the button; mode 1 shows the time text and an
 * enabled claim button that calls the listener; any other mode shows the time text with a disabled
 * button. Rows are recycled, so each branch sets visibility, text, enabled state and click
 * listener again.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.api.bean.CouponResponse;
import com.talvinix.vvsdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表适配器. 可领取的礼包(mode 1)显示领取按钮, 已领取的(mode 2)显示礼包码.
 */
public class GiftAdapter extends BaseAdapter {

    /**
     * 礼包操作(领取/下载VV)
     */
    public interface OnGiftActionListener {
        void onGiftAction(CouponResponse.Coupon gift);
    }

    private final Context context;
    /**
     * May be null; clicks are then dropped.
     */
    private final OnGiftActionListener listener;
    /**
     * setGifts copies entries into this list, so later changes to the caller's list do not show
     * here.
     */
    private final List<CouponResponse.Coupon> gifts = new ArrayList<>();

    public GiftAdapter(Context context, OnGiftActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param notify 是否立即刷新列表
     */
    public void setGifts(List<CouponResponse.Coupon> list, boolean notify) {
        // A null list just empties the adapter; with notify false, the caller must refresh the
        // view itself.
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_item_gift"), parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(ResourceUtil.getViewId("tv_giftName"));
        TextView infoText = (TextView) convertView.findViewById(ResourceUtil.getViewId("tv_giftInfo"));
        Button actionButton = (Button) convertView.findViewById(ResourceUtil.getViewId("btn_giftAction"));

        final CouponResponse.Coupon gift = gifts.get(position);
        nameText.setText(gift.getName());
        // For mode 2 the row shows "礼包码: " followed by getCodes(), and the button is hidden.
        if (gift.getMode() == 2) {
            infoText.setText("礼包码: " + gift.getCodes());
            actionButton.setVisibility(View.GONE);
        } else {
            infoText.setText(gift.getTimeText());
            actionButton.setVisibility(View.VISIBLE);
            // Mode 3 is used up: the button stays as a label.
            boolean claimable = gift.getMode() == 1;
            actionButton.setText(claimable ? "领取" : "领完了");
            actionButton.setEnabled(claimable);
            // Rows that cannot be claimed get a null listener, so a recycled row does not keep the
            // click handler of an earlier claimable gift.
            actionButton.setOnClickListener(claimable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The gift is captured for each row, so the listener gets the gift of the
                        // row that was pressed.
                        listener.onGiftAction(gift);
                    }
                }
            } : null);
        }
        return convertView;
    }
}
